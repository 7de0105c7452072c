/*
 * Drives MyActivity under Robolectric by clicking keys through the layout's view ids, then reads
 * the tape and preview fields, the history and settings SharedPreferences, dialogs, the vibrator
 * and the window flags. Each test starts with a freshly set-up activity; tests that seed stored
 * history first build another one so that it reads that history on start.
 */
package com.vellatro.calculatorPro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.EditTextPreference;
import android.preference.PreferenceManager;
import android.view.WindowManager;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Each job of the app, through MyActivity's keys as the layout joins them. */
@RunWith(RobolectricTestRunner.class)
public class MyActivityTest {
    /**
     * JUnit makes one instance per test method, so each test gets its own started activity here.
     */
    private MyActivity activity = Robolectric.buildActivity(MyActivity.class).setup().get();

    /**
     * Turns each name into an "id" resource of the app's package and clicks that view, in the
     * order given.
     */
    private void press(String... keys) {
        for (String key : keys) {
            activity.findViewById(activity.getResources().getIdentifier(key, "id", activity.getPackageName())).performClick();
        }
    }

    private String tape() {
        return ((EditText) activity.findViewById(R.id.edit_message)).getText().toString();
    }

    private String preview() {
        return ((EditText) activity.findViewById(R.id.edit_message2)).getText().toString();
    }

    /**
     * The file where the tape is expected to be saved under the key editTextHistory; mode 0 is
     * MODE_PRIVATE.
     */
    private static SharedPreferences history() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("FileName_11_10_15", 0);
    }

    /**
     * The default preferences, where taxRate, vibrate and keepAwake are kept.
     */
    private static SharedPreferences settings() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    @Test
    public void startRestoresHistoryLongerThanFourCharactersWithTheFont() {
        // History is seeded before a new activity is built, because the field's activity has
        // already started.
        history().edit().putString("editTextHistory", "12+30\n=42").commit();
        activity = Robolectric.buildActivity(MyActivity.class).setup().get();
        EditText tape = activity.findViewById(R.id.edit_message);
        // The restored text gains a trailing newline and the cursor sits at its end.
        assertEquals("12+30\n=42\n", tape());
        assertEquals(tape.length(), tape.getSelectionEnd());
        // A custom typeface is applied along with the restore.
        assertTrue(tape.getTypeface() != Typeface.DEFAULT);

        // "=42\n" is exactly four characters, not more than four, so nothing is restored.
        history().edit().putString("editTextHistory", "=42\n").commit();
        activity = Robolectric.buildActivity(MyActivity.class).setup().get();
        assertEquals("", tape());
    }

    @Test
    public void digitsAreGroupedByThousands() {
        // Grouping is applied as the digits arrive: four digits show as 1,234.
        press("oneBtn", "twoBtn", "threeBtn", "fourBtn");
        assertEquals("1,234", tape());
    }

    @Test
    public void decimalPointOncePerOperand() {
        // The second dot after 1.5 is ignored, while a dot after '+' begins a new operand, written
        // as .5.
        press("oneBtn", "dotBtn", "fiveBtn", "dotBtn", "plusBtn", "dotBtn", "fiveBtn");
        assertEquals("1.5+.5", tape());
    }

    @Test
    public void operatorsReplaceEachOtherAndContinueFromResult() {
        // A minus on the empty tape starts -1. The multiply key replaces the '+' before it, so the
        // tape reads -1*2, giving -2. Divide after a result then continues from -2, and -2/4 =
        // -0.5.
        press("minusBtn", "oneBtn", "plusBtn", "multiplayBtn", "twoBtn", "equalBtn", "divideBtn", "fourBtn", "equalBtn");
        assertEquals("-1*2\n=-2\n-2/4\n=-0.5\n", tape());
        ((EditText) activity.findViewById(R.id.edit_message)).setSelection(0);
        press("plusBtn", "minusBtn", "multiplayBtn", "divideBtn", "percentageBtn");
        assertEquals("-1*2\n=-2\n-2/4\n=-0.5\n", tape());
    }

    @Test
    public void parenthesesMultiplyTheirNeighbour() {
        // The 2 before '(' stays as written but counts as a product: 2*(3+4) = 14.
        press("twoBtn", "perLeftBtn", "threeBtn", "plusBtn", "fourBtn", "perRightBtn", "equalBtn");
        assertEquals("2(3+4)\n=14\n", tape());
    }

    @Test
    public void percentIsOfTheLeftOperandOrAHundredth() {
        // With a left operand, 10% means 10% of 200, which is 20, so 200+20 = 220. Alone, 50% is
        // 50/100 = 0.5.
        press("twoBtn", "zeroBtn", "zeroBtn", "plusBtn", "oneBtn", "zeroBtn", "percentageBtn", "equalBtn");
        assertTrue(tape().endsWith("\n=220\n"));
        press("clearBtn", "fiveBtn", "zeroBtn", "percentageBtn", "equalBtn");
        assertEquals("50%\n=0.5\n", tape());
    }

    @Test
    public void deleteRegroupsTheNumber() {
        // Removing the 4 from 1,234 leaves 123, which is regrouped and has no comma.
        press("oneBtn", "twoBtn", "threeBtn", "fourBtn", "deleteBtn");
        assertEquals("123", tape());
    }

    @Test
    public void clearEmptiesTheTape() {
        press("oneBtn", "plusBtn", "clearBtn");
        assertEquals("", tape());
    }

    @Test
    public void equalsWritesResultAndSavesHistory() {
        // Equals on an empty tape writes no result line.
        press("equalBtn");
        assertEquals("", tape());
        press("oneBtn", "twoBtn", "plusBtn", "threeBtn", "zeroBtn", "equalBtn");
        assertEquals("12+30\n=42\n", tape());
        // The whole tape, result lines included, is what is saved.
        assertEquals("12+30\n=42\n", history().getString("editTextHistory", ""));
        // The unpaired '(' puts the parser's error message where the result would go.
        press("clearBtn", "perLeftBtn", "twoBtn", "plusBtn", "threeBtn", "equalBtn");
        assertEquals("(2+3\n=Mismatched parentheses\n", tape());
    }

    @Test
    public void previewShowsResultOnlyWithAnOperator() {
        // A number with no operator shows no preview; once an operator is present, the running
        // result appears.
        press("oneBtn", "twoBtn");
        assertEquals("", preview());
        press("plusBtn", "threeBtn", "zeroBtn");
        assertEquals("Result: 42", preview());
    }

    @Test
    public void memoryAddsSubtractsRecallsAndClears() {
        // M+ evaluates 1,000+5 and adds 1,005 to memory. Each memory key writes the value with its
        // tag. Adding twice and subtracting once leaves 1,005, and MR recalls that.
        press("oneBtn", "zeroBtn", "zeroBtn", "zeroBtn", "plusBtn", "fiveBtn", "mPlusBtn", "mPlusBtn", "mMinuesBtn", "mRBtn");
        assertEquals("1,000+5\n=1,005(M+)\n=1,005(M+)\n=1,005(M-)\n=1,005\n", tape());
        // After MC, recall gives 0.
        press("mCBtn", "mRBtn");
        assertTrue(tape().endsWith("=1,005\nMemory Cleared.\n=0\n"));
    }

    @Test
    public void taxAddsAndSubtractsAtTheRate() {
        // With no taxRate stored the rate is 6%: 100 gains 6 for 106, and the tax key saves the
        // tape to history.
        press("oneBtn", "zeroBtn", "zeroBtn", "taxPlusBtn");
        assertEquals("100\n=100+6(Tax 6%)\n=106\n", tape());
        assertEquals(tape(), history().getString("editTextHistory", ""));
        // An empty taxRate string also falls back to 6%: 1,000-60 = 940.
        settings().edit().putString("taxRate", "").commit();
        press("clearBtn", "oneBtn", "zeroBtn", "zeroBtn", "zeroBtn", "taxMinusBtn");
        assertEquals("1,000\n=1,000-60(Tax 6%)\n=940\n", tape());
    }

    @Test
    public void tipAddsAtTheRate() {
        press("oneBtn", "zeroBtn", "zeroBtn", "tipPlusBtn");
        // The default tip rate is 20%: 100+20 = 120. The tag has two spaces, exactly as written.
        assertEquals("100\n=100+20(Tip  20%)\n=120\n", tape());
    }

    @Test
    public void historyListsNewestFirstPicksAndClears() {
        // The list shows the newest entry first, with results lacking their '='. Picking 12+30
        // puts that expression back on the tape.
        press("oneBtn", "twoBtn", "plusBtn", "threeBtn", "zeroBtn", "equalBtn", "clearBtn", "historyBtn");
        ShadowAlertDialog list = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("History", list.getTitle());
        assertEquals("42", list.getAdapter().getItem(0));
        assertEquals("12+30", list.getAdapter().getItem(1));
        list.clickOnItem(1);
        assertEquals("12+30", tape());

        press("historyBtn");
        // The negative button opens a Clear History confirmation; idling the main looper runs the
        // queued work so the new dialog can be read.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Clear History", shadowOf(confirm).getTitle());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Clearing stores an empty string rather than removing the key, since a null default would
        // show a removal.
        assertEquals("", history().getString("editTextHistory", null));
    }

    @Test
    public void settingsScreenSetsTheTaxRate() {
        // Robolectric records started activities instead of launching them, so the test builds
        // ShowPreferences from the recorded intent.
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyActivity.ShowPreferences.class.getName(), started.getComponent().getClassName());
        MyActivity.ShowPreferences screen = Robolectric.buildActivity(MyActivity.ShowPreferences.class, started).setup().get();
        assertEquals(4, screen.getPreferenceScreen().getPreferenceCount());
        ((EditTextPreference) screen.findPreference("taxRate")).setText("10");
        press("oneBtn", "zeroBtn", "zeroBtn", "taxPlusBtn");
        assertEquals("100\n=100+10(Tax 10%)\n=110\n", tape());
    }

    @Test
    public void aboutShowsTheDialog() {
        shadowOf(activity).clickMenuItem(R.id.About);
        // Idling lets the dialog show; its title is the app_name string, Calculator.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(about.isShowing());
        assertEquals("Calculator", shadowOf(about).getTitle());
    }

    @Test
    public void keysVibrateUnlessTurnedOff() {
        // The vibrate setting is read on each key press; when it is on, a press vibrates for 5 ms.
        settings().edit().putBoolean("vibrate", false).commit();
        press("oneBtn");
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        assertFalse(shadowOf(vibrator).isVibrating());
        settings().edit().putBoolean("vibrate", true).commit();
        press("oneBtn");
        assertEquals(5, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void keepAwakeSetsAndClearsTheWindowFlag() {
        // keepAwake is also applied on a key press, setting or clearing FLAG_KEEP_SCREEN_ON.
        settings().edit().putBoolean("keepAwake", true).commit();
        press("oneBtn");
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        settings().edit().putBoolean("keepAwake", false).commit();
        press("oneBtn");
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Test
    public void myShowDialogShowsTitleAndMessage() {
        // The method is called directly, with no key or menu item involved.
        activity.myShowDialog("Note", "Saved");
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Note", dialog.getTitle());
        assertEquals("Saved", dialog.getMessage());
    }
}
