package com.wellaren.activity.forum;

import android.support.v7.app.AppCompatActivity;

/**
 * The forum's messages screen, a screen of the larger program that this code only opens.
 */
public class ForumMessageActivity extends AppCompatActivity {
}
