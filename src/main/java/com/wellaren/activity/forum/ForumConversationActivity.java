package com.wellaren.activity.forum;

import android.support.v7.app.AppCompatActivity;

/**
 * The forum's conversations screen, a screen of the larger program that this code only opens.
 */
public class ForumConversationActivity extends AppCompatActivity {
}
