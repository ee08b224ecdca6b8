package com.wellaren.activity.forum;

import android.support.v7.app.AppCompatActivity;

/**
 * The forum's search screen, a screen of the larger program that this code only opens.
 */
public class ForumSearchActivity extends AppCompatActivity {
}
