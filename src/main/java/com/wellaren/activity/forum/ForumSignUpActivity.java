package com.wellaren.activity.forum;

import android.support.v7.app.AppCompatActivity;

/**
 * The forum's sign up screen, a screen of the larger program that this code only opens.
 */
public class ForumSignUpActivity extends AppCompatActivity {
}
