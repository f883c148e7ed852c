/*
 * Has the user draw an unlock pattern twice and saves it once both drawings match.
 * onPatternDetected keeps its state in firstPattern. Too-short input is rejected without changing
 * that state, and the first valid drawing is stored. The second drawing either saves the pattern
 * through LockPatternUtils and sets IsStartGesture in the loginvalue preferences, or clears
 * firstPattern so the user starts over.
 */
package com.dortalio.manage.rest;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.dortalio.manage.R;
import com.dortalio.myview.LockPatternUtils;
import com.dortalio.myview.LockPatternView;
import com.dortalio.myview.LockPatternView.Cell;

import java.util.List;

/**
 * Sets the gesture password: the pattern is drawn twice, then saved for the unlock screen.
 */
public class CreateGesturePasswordActivity extends Activity implements LockPatternView.OnPatternListener {

    // 手势至少连接的点数
    private static final int MIN_CELLS = 4;

    private LockPatternView lockView;
    private TextView header;
    private List<Cell> firstPattern;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gesturepassword_create);
        header = (TextView) findViewById(R.id.gesturepwd_create_text);
        lockView = (LockPatternView) findViewById(R.id.gesturepwd_create_lockview);
        lockView.setOnPatternListener(this);
    }

    @Override
    public void onPatternDetected(List<Cell> pattern) {
        // A 3-cell pattern is refused whether it is the first or the second drawing, and
        // firstPattern stays as it was.
        if (pattern.size() < MIN_CELLS) {
            lockView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
            header.setText(R.string.gesture_too_short);
        } else if (firstPattern == null) {
            firstPattern = pattern;
            lockView.clearPattern();
            header.setText(R.string.gesture_again);
        } else if (same(firstPattern, pattern)) {
            new LockPatternUtils(getApplicationContext()).saveLockPattern(pattern);
            // commit() writes the flag synchronously, so it is stored before finish() closes the
            // screen.
            getSharedPreferences("loginvalue", MODE_MULTI_PROCESS).edit().putString("IsStartGesture", "1").commit();
            finish();
        } else {
            firstPattern = null;
            lockView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
            header.setText(R.string.gesture_not_same);
        }
    }

    /**
     * Compares cells position by position, so the same cells drawn in a different order don't
     * match.
     */
    private static boolean same(List<Cell> a, List<Cell> b) {
        if (a.size() != b.size()) {
            return false;
        }
        for (int i = 0; i < a.size(); i++) {
            if (a.get(i).getRow() != b.get(i).getRow() || a.get(i).getColumn() != b.get(i).getColumn()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onPatternStart() {
    }

    @Override
    public void onPatternCleared() {
    }

    @Override
    public void onPatternCellAdded(List<Cell> pattern) {
    }
}
