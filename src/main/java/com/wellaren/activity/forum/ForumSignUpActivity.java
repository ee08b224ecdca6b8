package com.wellaren.activity.forum;

/** A screen of the larger program, which this code only opens. */
public class ForumSignUpActivity extends android.support.v7.app.AppCompatActivity {
}
