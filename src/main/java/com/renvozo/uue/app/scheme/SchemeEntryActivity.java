/*
 * Entry point for scheme links that only forwards them. It starts BackToMainTaskActivity with the
 * link data and the launch-from-scheme flag, then finishes at once, so it never stays on screen.
 * The other lifecycle methods only log.
 */
package com.renvozo.uue.app.scheme;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import unnamed.FileLogger;

/**
 * 启动时用来restore task到main task的重定向Activity
 */
public class SchemeEntryActivity extends AppCompatActivity {
    private Context context;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        FileLogger.warn("SchemeEntryActivity", "onCreate taskId=" + getTaskId());
        Intent intent = new Intent(this, BackToMainTaskActivity.class);
        // The flag defaults to false when the incoming intent does not carry it.
        intent.putExtra("extra_launch_from_scheme", getIntent().getBooleanExtra("extra_launch_from_scheme", false));
        // With FLAG_ACTIVITY_NEW_TASK the system may place BackToMainTaskActivity in a task other
        // than this one, and BackToMainTaskActivity's own task check inspects the task it lands
        // in.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(getIntent().getData());
        startActivity(intent);
        // Finishing right after the start leaves only BackToMainTaskActivity to handle the link.
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        FileLogger.info("SchemeEntryActivity", "onStart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        FileLogger.info("SchemeEntryActivity", "onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        FileLogger.info("SchemeEntryActivity", "onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        FileLogger.info("SchemeEntryActivity", "onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FileLogger.info("SchemeEntryActivity", "release");
    }
}
