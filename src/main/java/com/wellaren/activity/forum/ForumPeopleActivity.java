package com.wellaren.activity.forum;

import android.support.v7.app.AppCompatActivity;

/**
 * The forum's people screen, a screen of the larger program that this code only opens.
 */
public class ForumPeopleActivity extends AppCompatActivity {
}
