/*
 * Drives a tape-style calculator: one multi-line EditText holds typed expressions and the "="
 * result lines appended below them, and ButtonClickedFunc dispatches keypad views by id. Each
 * press slices the text before the cursor into the current expression, then inserts a key,
 * regroups digits with commas, or hands the slice to ComputeString. ComputeString cleans the slice
 * with fix and CheckForPercentageSign, evaluates it with MathParserRecursive and appends result
 * lines. instantAnswer then previews the value in a second EditText. Fields carry each press's
 * slices into ComputeString, and the text is saved in private SharedPreferences so onCreate and
 * the history dialog can read it back.
 */
package com.vellatro.calculatorPro;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Keypad handlers read the keys taxRate, tipRate, vibrate and keepAwake from the default
 * SharedPreferences; the history tape uses a separate private preferences file under the key
 * editTextHistory.
 */
public class MyActivity extends AppCompatActivity {
    public static final String EXTRA_MESSAGE = "com.mycompany.myfirstapp.MESSAGE";
    /**
     * Calculator memory as a comma-formatted string. M+ and M- append the new result to it and
     * re-evaluate, and fix strips the commas before parsing, so memory "0" followed by M+ on 12
     * becomes "0+12" and then "12".
     */
    public String memoryValue = "0";
    /**
     * Records whether FLAG_KEEP_SCREEN_ON is currently set, so KeepAwake only touches the window
     * flags when the keepAwake preference differs from it.
     */
    private boolean awakFlag = false;
    String editTextChanged = "";
    /**
     * The current expression: the part of the text before the cursor that follows the last newline
     * or "=". ButtonClickedFunc sets it on each press, and ComputeString consumes and rewrites it.
     */
    String strToEvaluate = "";
    String[] strArray = null;
    /**
     * subStrLength is the cursor end offset and strLength the full text length at the moment of
     * the press; equal values mean the cursor was at the end of the text.
     */
    int subStrLength = 0;
    int strLength = 0;
    /**
     * Formatted result of the latest ComputeString evaluation, reset to empty on every press.
     */
    String mathExprResult = "";
    String lastChar = "";
    /**
     * Output of FormatNumbersWithCommas: where the cursor belongs after commas were added or
     * removed. Callers pass it to setSelection right after setText, so the cursor returns to the
     * edited spot.
     */
    int selectionPosition = 0;

    /**
     * Restores the saved tape only when it is longer than four characters. The tape is trimmed and
     * ended with exactly one newline, so the next entry starts on a fresh line, and the cursor
     * goes to the end. A missing history reads as the empty string and leaves the field as the
     * layout defines it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my);

        //Read from setting
        String editTexHstValue = GetSettingValue();
        if(editTexHstValue.length()>4) {
            //add "\n"
            editTexHstValue = editTexHstValue.trim() + "\n";
            //Put history in edit Text
            EditText editText1 = findViewById(R.id.edit_message);
            editText1.setText(editTexHstValue);
            editText1.setSelection(editTexHstValue.length());
        }
        // The condensed font from assets is applied on every start, whether or not history was
        // restored.
        Typeface myFont = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Condensed.ttf");
        EditText editText = findViewById(R.id.edit_message);
        editText.setTypeface(myFont);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_my, menu);
        return true;
    }

    /**
     * Settings opens ShowPreferences with request code 0, About shows MyDialogFragment, and any
     * other item returns the superclass result.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        boolean result=true;
        switch (item.getItemId()) {

            case R.id.action_settings:
                Intent myIntent = new Intent(this, ShowPreferences.class);
                this.startActivityForResult(myIntent, 0);
                break;

            case R.id.About:
                DialogFragment dialog = new MyDialogFragment();
                dialog.show(getFragmentManager(), "MyDialogFragmentTag");
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }


    /**
     * Settings screen built from R.xml.preferences. A PreferenceActivity stores values in the
     * default SharedPreferences, which is where vibrate, KeepAwake and the tax and tip keys read
     * them.
     */
    public static class ShowPreferences extends PreferenceActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.preferences);
        }
    }


    //====================================================================================
    public void ButtonClickedFunc(View view) {
        // Before dispatching on the view id, this applies the keep-awake preference and takes a
        // snapshot of the text. strToEvaluate is the text before the cursor with newlines turned
        // into "=", split on "=", last piece. For "3+9\n=12\n" with the cursor at the end this is
        // "3+9==12=", which splits to ["3+9","","12"] because split drops trailing empties, so
        // strToEvaluate is "12".
        KeepAwake();
        EditText editText = findViewById(R.id.edit_message);
        editTextChanged = editText.getText().toString().substring(0, editText.getSelectionEnd());
        strToEvaluate = editTextChanged.replace("\n", "=");
        strArray = strToEvaluate.split("=");
        strToEvaluate = strArray[strArray.length - 1];
        subStrLength = editText.getSelectionEnd();
        strLength = editText.length();
        mathExprResult = "";
        lastChar = "";
        if (editText.getText().length() > 0) {
            try {
                // lastChar is "@" exactly when the text ends with a newline, meaning a result line
                // was just completed; operator keys use this to continue from the previous result.
                // If this step throws, the exception message is written into the text itself.
                lastChar = editText.getText().toString().replace("\n", "@").substring(editText.getText().length() - 1, editText.getText().length());
            } catch ( Exception e) {
                editText.getText().insert(editText.getSelectionStart(),  "\nstr: " + editText.getText().toString().replace("\n", "@") + "\n");
                editText.getText().insert(editText.getSelectionStart(),  "\nExcption: " + e.getMessage() +  "\n");
            }

        }

        // Each case vibrates first, subject to the vibrate preference, and most end with
        // instantAnswer so the preview follows the new text.
        switch (view.getId()) {
            case R.id.mCBtn:
                vibrate();
                memoryValue = "0";
                // The notice goes into the tape as a literal line; fix turns that text into 0 if
                // it later becomes part of an expression.
                editText.getText().insert(editText.getSelectionStart(), "Memory Cleared.\n");
                instantAnswer();
                break;

            case R.id.mRBtn:
                vibrate();
                // Recalls memory as a result-style "=value" line, so the next operator key pressed
                // with the cursor at the end starts from the recalled value.
                editText.getText().insert(editText.getSelectionStart(), "=" + memoryValue + "\n");
                instantAnswer();
                break;

                case R.id.mMinuesBtn:
                    vibrate();
                    // The empty rate sends ComputeString to its memory branch, which adds the
                    // current expression's value to memory or subtracts it.
                    ComputeString(editText,"","(M-)");
                    instantAnswer();
                        break;

                case R.id.mPlusBtn:
                    vibrate();
                    ComputeString(editText,"","(M+)");
                    instantAnswer();
                    break;

               case R.id.historyBtn:
                    vibrate();
                    ShowHistoryListviewDialog();
                    break;

               case R.id.perLeftBtn:
                    vibrate();
                    editText.getText().insert(editText.getSelectionStart(), "(");
                    instantAnswer();
                    break;

                case R.id.perRightBtn:
                    vibrate();
                    editText.getText().insert(editText.getSelectionStart(), ")");
                    instantAnswer();
                    break;

                // Operator keys all follow one pattern. After a finished result line with the
                // cursor at the end, the previous result plus the operator is inserted, so after
                // "=12\n" pressing + gives "12+". If the character before the cursor is not one of
                // + - * /, the operator is inserted. If it is one of them, it is replaced, so
                // pressing + then * leaves only *. With the cursor at the start, none of the
                // branches applies.
                case R.id.percentageBtn:
                    vibrate();
                    if (lastChar.equalsIgnoreCase("@")&&strLength==subStrLength) {
                        editText.getText().insert(editText.getSelectionStart(), fix(strToEvaluate) + "%");
                    }
                    else if(editText.getSelectionStart() > 0&&!StrContainOperator("" + editText.getText().charAt(editText.getSelectionStart()-1))){
                        editText.getText().insert(editText.getSelectionStart(), "%");
                    }else if(editText.getSelectionStart() > 0&& StrContainOperator(""+editText.getText().charAt(editText.getSelectionStart()-1))){
                        editText.getText().replace(editText.getSelectionStart()-1, editText.getSelectionStart(), "%" );
                    }
                    instantAnswer();
                    break;

                case R.id.deleteBtn:
                    vibrate();
                    // This is the cursor offset; zero means there is nothing to the left to
                    // delete.
                    int lengOfStrToCursor = editText.getText().toString().substring(0, editText.getSelectionStart()).length();
                    if (lengOfStrToCursor > 0 && editText.length() > 0) {
                        editText.getText().delete(editText.getSelectionStart() - 1, editText.getSelectionStart());
                        // Deleting a digit can change the grouping, as when removing the 4 from
                        // "1,234" leaves "123", so the whole text is reformatted and the cursor is
                        // placed from selectionPosition (3 here).
                        editText.setText(FormatNumbersWithCommas(editText.getText().toString(), editText.getSelectionEnd(), "forDelete"));
                        editText.setSelection(selectionPosition);
                    }
                    instantAnswer();
                    break;

                case R.id.clearBtn:
                    vibrate();
                    // Clear empties only the visible text; the saved history and memoryValue are
                    // left as they are.
                    editText.setText("");
                    instantAnswer();
                    break;

                case R.id.oneBtn:
                    vibrate();
                    // Digit keys insert at the cursor and then rewrite the whole text with
                    // regrouped commas. setSelection must come after FormatNumbersWithCommas,
                    // because that call is what sets selectionPosition. Typing 5 after "1234"
                    // gives "12345", which is shown as "12,345" with the cursor at 6.
                    editText.getText().insert(editText.getSelectionStart(), "1");
                    editText.setText(FormatNumbersWithCommas(editText.getText().toString(), editText.getSelectionEnd(), ""));
                    editText.setSelection(selectionPosition);
                    instantAnswer();
                    break;

                case R.id.twoBtn:
                    vibrate();
                    editText.getText().insert(editText.getSelectionStart(), "2");
                    editText.setText(FormatNumbersWithCommas(editText.getText().toString(), editText.getSelectionEnd(), ""));
                    editText.setSelection(selectionPosition);
                    instantAnswer();
                    break;

                case R.id.threeBtn:
                    vibrate();
                    editText.getText().insert(editText.getSelectionStart(), "3");
                    editText.setText(FormatNumbersWithCommas(editText.getText().toString(), editText.getSelectionEnd(), ""));
                    editText.setSelection(selectionPosition);
                    instantAnswer();
                    break;

                case R.id.plusBtn:
                    vibrate();
                    Log.d("lastChar", lastChar);
                    if (lastChar.equalsIgnoreCase("@")&&strLength==subStrLength) {
                        editText.getText().insert(editText.getSelectionStart(), fix(strToEvaluate) + "+");
                    }
                    else if(editText.getSelectionStart() > 0&&!StrContainOperator(""+editText.getText().charAt(editText.getSelectionStart()-1))){
                        editText.getText().insert(editText.getSelectionStart(), "+");
                    }else if(editText.getSelectionStart() > 0&& StrContainOperator(""+editText.getText().charAt(editText.getSelectionStart()-1))){
                        editText.getText().replace(editText.getSelectionStart()-1, editText.getSelectionStart(), "+" );
                    }
                    instantAnswer();
                    break;

                case R.id.taxPlusBtn:
                    vibrate();
                    // A taxRate preference that was emptied reads as an empty string rather than
                    // as missing, so it is mapped back to 6 here. The same rule gives 6 for minus
                    // tax and 20 for tip.
                    String taxRate = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getString("taxRate", "6");
                    Log.d("myTag3", "" + taxRate);
                    if (taxRate.length() == 0) {
                        ComputeString(editText, "6","(+Tax)");
                    } else {
                        ComputeString(editText, taxRate,"(+Tax)");
                    }
                    instantAnswer();
                    // Tax and tip results are saved right away, like equals results, so the
                    // history dialog and the next start see them.
                    SaveToSetting();
                    break;

                case R.id.fourBtn:
                    vibrate();
                    editText.getText().insert(editText.getSelectionStart(), "4");
                    editText.setText(FormatNumbersWithCommas(editText.getText().toString(), editText.getSelectionEnd(), ""));
                    editText.setSelection(selectionPosition);
                    instantAnswer();
                    break;

                case R.id.fiveBtn:
                    vibrate();
                    editText.getText().insert(editText.getSelectionStart(), "5");
                    editText.setText(FormatNumbersWithCommas(editText.getText().toString(), editText.getSelectionEnd(), ""));
                    editText.setSelection(selectionPosition);
                    instantAnswer();
                    break;

                case R.id.sixBtn:
                    vibrate();
                    editText.getText().insert(editText.getSelectionStart(), "6");
                    editText.setText(FormatNumbersWithCommas(editText.getText().toString(), editText.getSelectionEnd(), ""));
                    editText.setSelection(selectionPosition);
                    instantAnswer();
                    break;

                case R.id.minusBtn:
                    vibrate();
                    if (lastChar.equalsIgnoreCase("@")&&strLength==subStrLength) {
                        editText.getText().insert(editText.getSelectionStart(), fix(strToEvaluate) + "-");
                    }
                    else if(editText.getSelectionStart() > 0&&!StrContainOperator(""+editText.getText().charAt(editText.getSelectionStart()-1))){
                        editText.getText().insert(editText.getSelectionStart(), "-");
                    }else if(editText.getSelectionStart() > 0&& StrContainOperator(""+editText.getText().charAt(editText.getSelectionStart()-1))){
                        editText.getText().replace(editText.getSelectionStart()-1, editText.getSelectionStart(), "-" );
                    }else if(editText.getText().length()==0){
                        editText.getText().replace(editText.getSelectionStart(), editText.getSelectionStart(), "-" );
                    }
                    instantAnswer();
                    break;

                case R.id.taxMinusBtn:
                    vibrate();
                    String taxRate2 = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getString("taxRate", "6");
                    if (taxRate2.length() == 0) {
                        ComputeString(editText, "6","(-Tax)");
                    } else {
                        ComputeString(editText, taxRate2,"(-Tax)");
                    }
                    instantAnswer();
                    SaveToSetting();
                    break;

                case R.id.sevenBtn:
                    vibrate();
                    editText.getText().insert(editText.getSelectionStart(), "7");
                    editText.setText(FormatNumbersWithCommas(editText.getText().toString(), editText.getSelectionEnd(), ""));
                    editText.setSelection(selectionPosition);
                    instantAnswer();
                    break;

                case R.id.eightBtn:
                    vibrate();
                    editText.getText().insert(editText.getSelectionStart(), "8");
                    editText.setText(FormatNumbersWithCommas(editText.getText().toString(), editText.getSelectionEnd(), ""));
                    editText.setSelection(selectionPosition);
                    instantAnswer();
                    break;

                case R.id.nineBtn:
                    vibrate();
                    editText.getText().insert(editText.getSelectionStart(), "9");
                    editText.setText(FormatNumbersWithCommas(editText.getText().toString(), editText.getSelectionEnd(), ""));
                    editText.setSelection(selectionPosition);
                    instantAnswer();
                    break;

                case R.id.multiplayBtn:
                    vibrate();
                    if (lastChar.equalsIgnoreCase("@")&&strLength==subStrLength) {
                        editText.getText().insert(editText.getSelectionStart(), fix(strToEvaluate) + "*");
                    }
                    else if(editText.getSelectionStart() > 0&&!StrContainOperator(""+editText.getText().charAt(editText.getSelectionStart()-1))){
                        editText.getText().insert(editText.getSelectionStart(), "*");
                    }else if(editText.getSelectionStart() > 0&& StrContainOperator(""+editText.getText().charAt(editText.getSelectionStart()-1))){
                    editText.getText().replace(editText.getSelectionStart()-1, editText.getSelectionStart(), "*" );}
                    instantAnswer();
                    break;

                case R.id.tipPlusBtn:
                    vibrate();
                    String tipRate = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getString("tipRate", "20");
                    if (tipRate.length() == 0) {
                        ComputeString(editText, "20","(+Tip)");
                    } else {
                        ComputeString(editText, tipRate,"(+Tip)");
                    }
                    instantAnswer();
                    SaveToSetting();
                    break;

                case R.id.zeroBtn:
                    vibrate();
                    editText.getText().insert(editText.getSelectionStart(), "0");
                    editText.setText(FormatNumbersWithCommas(editText.getText().toString(), editText.getSelectionEnd(), ""));
                    editText.setSelection(selectionPosition);
                    instantAnswer();
                    break;

                case R.id.dotBtn:
                    vibrate();
                    // A period is allowed when the current operand has none yet, or right after a
                    // completed result line with the cursor at the end.
                    if ((OperandNotHavePeriod(strToEvaluate))||(editText.getText().toString().substring(editText.length() - 1, editText.length()).contains("\n")&&subStrLength==strLength)) {
                        editText.getText().insert(editText.getSelectionStart(), ".");
                    }
                    instantAnswer();
                    break;

                case R.id.equalBtn:
                    vibrate();
                    // An empty rate and indicator select the plain evaluation branch, where only
                    // an expression containing an operator produces a result line.
                    ComputeString(editText,"","");
                    SaveToSetting();
                    instantAnswer();
                    break;

                case R.id.divideBtn:
                    vibrate();
                    if (lastChar.equalsIgnoreCase("@")&&strLength==subStrLength) {
                        editText.getText().insert(editText.getSelectionStart(), fix(strToEvaluate) + "/");
                    }
                    else if(editText.getSelectionStart() > 0&&!StrContainOperator(""+editText.getText().charAt(editText.getSelectionStart()-1))){
                        editText.getText().insert(editText.getSelectionStart(), "/");
                    }else if(editText.getSelectionStart() > 0&& StrContainOperator(""+editText.getText().charAt(editText.getSelectionStart()-1))){
                        editText.getText().replace(editText.getSelectionStart()-1, editText.getSelectionStart(), "/" );
                    }
                    instantAnswer();
                    break;

            default:
                // Any view id without a case inserts the literal text error.
                editText.getText().insert(editText.getSelectionStart(), "error");
                instantAnswer();
                break;
        }
    }

    /**
     * Regroups every number in line with thousands commas and returns the new text. The matcher
     * walks the unchanged input while replacements go into a copy, and String.replace changes
     * every occurrence of the matched text, not just the match. Decimals are split at the period
     * so only the integer part is regrouped; the appended space makes "12." split into ["12"," "],
     * so the fraction part is always present. As a side effect, selectionPosition is set from
     * position.
     */
    private  String FormatNumbersWithCommas(String line, int position, String flag) {
        Pattern p = Pattern.compile("((\\d)(\\d)*(,)*((\\d)*(,)*)*(\\.)?(\\d)*)|((\\d)*(,)*(\\d)*(\\.)?(\\d)(\\d)*)");

        Matcher m = p.matcher(line);
        String oldLine = line;
        System.out.println("old:" + oldLine);

        while (m.find()) {

            if (m.group(0).contains(".")) {


                String[] twoParts = (m.group(0) + " ").split("\\.");

                line = line.replace(twoParts[0] + '.' + twoParts[1].trim(), AddComaToNum(twoParts[0]) + '.' + twoParts[1].trim());

            } else {
                String tmp = m.group(0);
                line = line.replace(tmp, AddComaToNum(tmp));//old string, new string
            }

        }

        selectionPosition = CursorPositionAfterCommas(oldLine, line, position, flag);

        return line;
    }

    //pos is current cursor position
    private static int CursorPositionAfterCommas(String oldStr, String newStr, int pos, String flag) {

        // Walks the old and new text side by side up to the old cursor. It adds one for each
        // position where only the new text has a comma and subtracts one where only the old text
        // has one, then shifts the cursor by that count, capped at the new length. For "12345"
        // becoming "12,345" with pos 5, only index 2 differs (3 against a comma), so the cursor
        // moves to 6.
        int index = 0;
        int numOfNewCommas = 0;
        for (char ch : oldStr.toCharArray()) {
            if (index < pos && index < newStr.length()) {
                if ((ch == ',') && !(newStr.substring(index, index + 1).equals(","))) {

                    numOfNewCommas -= 1;
                } else if (newStr.substring(index, index + 1).equals(",") && ch != ',') {
                    numOfNewCommas += 1;
                }
            } else {

                break;
            }
            index += 1;
        }
        return (pos + numOfNewCommas) > newStr.length() ? newStr.length() : (pos + numOfNewCommas);
    }

    private String AddComaToNum(String str) {
        // Strips existing commas, keeps at most the first 15 characters, and formats through a
        // double with groups of three and up to seven fraction digits, so "1234567" becomes
        // "1,234,567". The literal "0.0" is kept as is. Blank input comes back with only its
        // commas removed, and unparsable input becomes the empty string.
        String s = str.replace(",","");
        DecimalFormat df = new DecimalFormat("###,##0.#######");
        try {

            if (s.trim().length() > 0) {

                if (s.length() >= 15) {
                    s = s.substring(0, 15);
                }
                s = s.equalsIgnoreCase("0.0") ?
                        "0.0" : df.format(Double.parseDouble(s.replace(",", "")) );

            }

        }
        catch (Exception e) {
            s="";
        }
        return s;
    }

    private boolean IsNumAllZeros(String str)
    {
        // Returns false for every input; the argument is not examined.
        return false;
    }


    private void SaveToSetting(){
        // Persists the entire visible text as history, but only once it holds at least one "="
        // result. commit writes synchronously before returning.
        EditText editText = findViewById(R.id.edit_message);
        String valueAfterEqual = editText.getText().toString();
        if (valueAfterEqual.contains("=")) {
            SharedPreferences settings = getSharedPreferences("FileName_11_10_15", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("editTextHistory", valueAfterEqual);

            // Commit the edits!
            editor.commit();
        }
    }

    private String GetSettingValue(){
        // Returns the empty string when no history has been saved.
        return getSharedPreferences("FileName_11_10_15", Context.MODE_PRIVATE).getString("editTextHistory", "");
    }

    private void ShowHistoryListviewDialog(){
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(this);
        builderSingle.setTitle("History");
        // History entries come from the saved text with its lines reversed and split on "=", so
        // expressions and results become separate entries, newest first: "3+9\n=12\n" yields "12"
        // and then "3+9".
        String[] myArray = ReversOrder(GetSettingValue()).split("=");

        ListView lv = new ListView(this);

        //create an adapter to describe how the items are displayed, here items are displayed in text format
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, myArray);

        lv.setAdapter(arrayAdapter);

        builderSingle.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // Clear History opens a second confirmation dialog instead of clearing at once.
        builderSingle.setNegativeButton("Clear History", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ClearHistory();

            }
        });

        // Tapping an entry replaces the entire text with it and puts the cursor at the end, so a
        // saved result or expression can be reused.
        builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String strName = arrayAdapter.getItem(which);

                EditText editText = findViewById(R.id.edit_message);
                editText.setText(strName.trim());
                editText.setSelection(editText.length());


            }
        });

        builderSingle.show();
    }

    private void ClearHistory(){
        // 1. Instantiate an AlertDialog.Builder with its constructor
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("Clear History")
                .setMessage("Are you sure you want to clear history?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        //clear setting
                        SharedPreferences settings = getSharedPreferences("FileName_11_10_15", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putString("editTextHistory", "");
                        editor.commit();
                    }

                })
                .setNegativeButton("No", null)
                .show();
    }

    private String ReversOrder(String str) {
        // Reverses the order of the pieces, skips blank ones, and ends each kept piece with "=" so
        // the caller can split on "=" again.
        String result = "";
        String[] myArray = str.replace("\n", "=").split("=");
        for (int i = myArray.length - 1; i >= 0; i--) {
            if (myArray[i].trim().length() > 0) {
                result += myArray[i] + "=";
            }
        }
        return result;
    }

    public void myShowDialog(String title, String messg) {
        //1. Instantiate an Alertdialog.builder
        AlertDialog.Builder builderInner = new AlertDialog.Builder(this);
        // Shows a plain message dialog whose single Ok button dismisses it.
        builderInner.setMessage(messg);
        builderInner.setTitle(title);
        builderInner.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builderInner.show();
    }


    private void instantAnswer(){
        // Previews the value of the expression before the cursor in edit_message2 without changing
        // the main text. It takes the same last-segment slice as ButtonClickedFunc, measured from
        // the selection start, then applies the same fix and percent rewriting as ComputeString. A
        // plain number without + - * / clears the preview. Any exception while slicing, parsing or
        // formatting also clears it, so input the parser rejects shows nothing rather than an
        // error.
        EditText editText= findViewById(R.id.edit_message);
        EditText editText2= findViewById(R.id.edit_message2);
        String[] strArray = null;
        try {
        // This strArray is a local that hides the field of the same name; the field keeps its
        // value from ButtonClickedFunc.
        strArray = editText.getText().toString().substring(0,editText.getSelectionStart()).replace("\n","=").split("=");
        String lastExpression = "" + strArray[strArray.length - 1].trim();
        MathParserRecursive exp=new MathParserRecursive();
        lastExpression=fix(lastExpression);
        lastExpression=CheckForPercentageSign(lastExpression).replace("%","");
        String result="" + exp.evaluateIntern(lastExpression);
        result="Result: " + AddComaToResult(result);

            if (!lastExpression.equalsIgnoreCase(result) && StrContainOperator(lastExpression)) {
                if (StrContainOperator(lastExpression)){
                editText2.setText(result);
                }
            } else {
                editText2.setText("");
            }
        }
        catch(Exception e)
        {
            editText2.setText("");

            Log.d("InstantAnswer"," Exception <------------>");
        }


    }

    private String ReplacyByEqual(String str){
    // Turns newlines, the four operators, % and parentheses into "=", so a split on "=" yields the
    // bare operand tokens.
    return str.replace("\n", "=").replace("+", "=").replace("-", "=").replace("/", "=").replace("*", "=").replace("%", "=").replace("(", "=").replace(")", "=");
    }

    private boolean OperandNotHavePeriod(String operand) {

        // The last operand is whatever follows the last operator or newline; parentheses are not
        // separators here. The appended space keeps a trailing operator from being dropped by
        // split, so "3+" checks " " and a period is allowed.
        String[] strArray = (operand.replace("\n", "=").replace("+", "=").replace("-", "=").replace("/", "=").replace("*", "=") + " ").split("=");
        String s = strArray[strArray.length - 1];
        if (s.contains(".")) {
            Log.d("have dot", s);
            return false;
        } else {
            Log.d("don't have dot", s);
            return true;
        }
    }

    private void vibrate() {
        // Vibrates for 5 ms per key unless the vibrate preference, which defaults to on, is turned
        // off.
        Boolean vibrate = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getBoolean("vibrate", true);
        if(vibrate == true) {
            // Get instance of Vibrator from current Context
            Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

            // Vibrate for 5 milliseconds
            v.vibrate(5);
        }
    }

    private void KeepAwake() {
                // The preference is read on every key press, so a changed keepAwake setting takes
                // effect at the next press. The flag is only added or cleared when the setting
                // differs from awakFlag.
                Boolean keppAwake = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getBoolean("keepAwake", false);
                if (keppAwake == true && awakFlag == false) {
                    Log.d("awak", "if");
                    awakFlag=true;
                    getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                } else if (keppAwake == false && awakFlag == true) {
                    getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                     awakFlag = false;
                    Log.d("awak", "else");
                }


            }

    private void ComputeString(EditText editText, String rate, String indicator){
        // Evaluates strToEvaluate, which must already hold the slice taken by ButtonClickedFunc,
        // and appends result lines at the end of the text, never at the cursor. A non-empty rate
        // picks tax or tip by indicator, and an M indicator updates memory. Otherwise a result
        // line is written only if the expression contains an operator. Each appended block starts
        // with a newline only when the text does not already end with one.
        try {
            Log.d("mathExpr before fix", "" + strToEvaluate);
            strToEvaluate = fix(strToEvaluate);
            Log.d("mathExpr After fix", "" + strToEvaluate);
            MathParserRecursive exp = new MathParserRecursive();
            strToEvaluate = CheckForPercentageSign(strToEvaluate);
            strToEvaluate = strToEvaluate.replace("%", "");
            mathExprResult = AddComaToResult("" + exp.evaluateIntern(strToEvaluate));
            Log.d("mathExprResult", "" + mathExprResult);

            if (rate.length() > 0&&strToEvaluate.length()>0) {
                String subtotal = mathExprResult;
                if (indicator.equalsIgnoreCase("(+Tax)")) {
                    // With subtotal 100 and rate 6, tax evaluates 100*6*0.01 to 6 and total
                    // evaluates 100+6 to 106, giving the lines "=100+6(Tax 6%)" and "=106".
                    String tax = fix(mathExprResult + "*" + rate + "*0.01");
                    tax = AddComaToResult("" + exp.evaluateIntern(tax));
                    String total = AddComaToResult("" + exp.evaluateIntern(fix(subtotal + "+" + tax)));
                    if(!editText.getText().toString().substring(editText.length()-1,editText.length()).contains("\n")){
                        editText.getText().insert(editText.length(), "\n=" + AddComaToResult(subtotal) + "+" + tax + "(Tax " + rate + "%)\n=" + total + "\n");
                        Log.i("01", "1");
                    }else{
                        editText.getText().insert(editText.length(), "=" + AddComaToResult(subtotal) + "+" + tax + "(Tax " + rate + "%)\n=" + total + "\n");
                        Log.i("02", "2");
                    }
                }else if (indicator.equalsIgnoreCase("(-Tax)")) {
                    // The rate is negated, so tax already carries its minus sign and is joined to
                    // the subtotal without an operator. For 100 at 6% this gives tax -6, the line
                    // "=100-6(Tax 6%)" and a total of 94.
                    String tax = fix(mathExprResult + "*(-" + rate + ")*0.01");
                    tax = AddComaToResult("" + new BigDecimal(exp.evaluateIntern(tax)));
                    Log.d("fix(subtotal +\"+\"+tax)", fix(subtotal + tax));
                    String total = AddComaToResult("" + new BigDecimal(exp.evaluateIntern(fix(subtotal + tax))));
                    if(!editText.getText().toString().substring(editText.length()-1,editText.length()).contains("\n")){
                        editText.getText().insert(editText.length(), "\n=" + AddComaToResult(subtotal) + tax + "(Tax " + rate + "%)\n=" + total + "\n");
                        Log.i("01", "1");
                    }else{
                        editText.getText().insert(editText.length(), "=" + AddComaToResult(subtotal) + tax + "(Tax " + rate + "%)\n=" + total + "\n");
                        Log.i("02", "2");
                    }

                }else if (indicator.equalsIgnoreCase("(+Tip)")) {
                    // Tip uses the same arithmetic as plus tax; with the default 20 on 50 the
                    // lines are "=50+10(Tip  20%)" and "=60".
                    String tip = fix(mathExprResult + "*" + rate + "*0.01");
                    tip = AddComaToResult("" + new BigDecimal(exp.evaluateIntern(tip)));
                    String total = AddComaToResult("" + new BigDecimal(exp.evaluateIntern(fix(subtotal + "+" + tip))));
                    if(!editText.getText().toString().substring(editText.length()-1,editText.length()).contains("\n")){
                        editText.getText().insert(editText.length(), "\n=" + AddComaToResult(subtotal) + "+" + tip + "(Tip  " + rate + "%)\n=" + total + "\n");
                    }else{
                        editText.getText().insert(editText.length(), "=" + AddComaToResult(subtotal) + "+" + tip + "(Tip  " + rate + "%)\n=" + total + "\n");
                    }
                }
            } else if (strToEvaluate.length() > 0 &&(indicator.contains("M+") ||indicator.contains("M-"))) {
                if (indicator.equalsIgnoreCase("(M+)")) {
                    // Memory is updated by evaluating the string memoryValue, operator, result:
                    // memory "12" with result "3" under M- gives "12-3" and then "9". The result
                    // line then ends with the (M+) or (M-) tag, which fix removes if the line is
                    // reused.
                    memoryValue = memoryValue + "+" + fix(mathExprResult);
                    memoryValue = AddComaToResult("" + new BigDecimal(exp.evaluateIntern(fix(memoryValue))));
                    subStrLength = 0;
                } else if(indicator.equalsIgnoreCase("(M-)")){
                    memoryValue = memoryValue + "-" + fix(mathExprResult);
                    memoryValue = AddComaToResult("" + new BigDecimal(exp.evaluateIntern(fix(memoryValue))));
                    subStrLength = 0;
                }
                if(!editText.getText().toString().substring(editText.length()-1,editText.length()).contains("\n")){
                    editText.getText().insert(editText.length(), "\n=" + AddComaToResult(mathExprResult) + indicator + "\n");
                }else{
                    editText.getText().insert(editText.length(), "=" + AddComaToResult(mathExprResult) + indicator + "\n");
                }
            }

            else if (strToEvaluate.length() > 0 &&(StrContainOperator(strToEvaluate))) {
                Log.d("subStrLength", "" + subStrLength);
                Log.d("strLength", "" + strLength);

                if (indicator.equalsIgnoreCase("(M+)")) {
                    memoryValue = memoryValue + "+" + mathExprResult;
                    memoryValue = AddComaToResult("" + new BigDecimal(exp.evaluateIntern(memoryValue + "+" + mathExprResult)));
                    subStrLength = 0;
                } else if(indicator.equalsIgnoreCase("(M-)")){
                    memoryValue = memoryValue + "-" + mathExprResult;
                    memoryValue = AddComaToResult("" + new BigDecimal(exp.evaluateIntern(memoryValue + "-" + mathExprResult)));
                    subStrLength = 0;
                }

                // When the cursor was at the end, the result goes on a new line below the
                // expression. Otherwise the "=result" line is added at the end of the text without
                // a leading newline.
                if(subStrLength==strLength &&StrContainOperator(strToEvaluate)){
                    Log.d("*******", mathExprResult);
                    editText.getText().insert(editText.length(), "\n=" + mathExprResult + indicator + "\n");
                    editText.setSelection(editText.length());
                }
                else
                {
                    Log.d("=======", mathExprResult);
                    editText.getText().insert(editText.length() , "=" + mathExprResult + indicator + "\n");
                    editText.setSelection(editText.length());
                }
            }
        }catch (Exception e) {
            // Only a parser message containing "Mismatched parentheses" is shown to the user,
            // inserted at the cursor; fix deletes that text if it later becomes part of an
            // expression. Other failures leave the text unchanged apart from the cursor move
            // below.
            if(e.getMessage().contains("Mismatched parentheses")){
                editText.getText().insert(editText.getSelectionStart(), "\n=Mismatched parentheses\n");
            }
            Log.d("strToEvaluate>>>", strToEvaluate);
            Log.d("Exception", "Exception has been thrown***********" + e.getMessage());
        }
        // After success or failure, the cursor always ends at the end of the text.
        editText.setSelection(editText.length());
    }



    private String CheckForPercentageSign(String str) {
        String s;
        // Expects text already passed through fix, where every % has become *0.01%. If the
        // expression contains +, each a+b*0.01% is rewritten so the percentage is taken of a:
        // "200+10%" becomes "200+10*0.01%" and then "200+10*0.01*200", which is 220. Without + the
        // same is done for -. With neither, % is simply dropped, so "50%" becomes 50*0.01, which
        // is 0.5. Callers remove any % still left.
        if (!str.contains("%")) {
            return str;
        } else {
            s = str;
            String num;
            if (str.contains("+")) {
                System.out.println("before:" + str);
                Pattern MY_PATTERN = Pattern.compile("[0-9]+(.)?[0-9]*(\\+)[0-9]+(.)?[0-9]*(\\*0.01%)");
                Matcher m = MY_PATTERN.matcher(str);
                String oldStr = "";
                String newStr = "";
                while (m.find()) {
                    oldStr = m.group(0);
                    newStr = m.group(0).replace("+", "@");
                    String[] myArray = newStr.split("@");
                    // num is the operand right before the operator, found by splitting the left
                    // side on operators and parentheses and taking the last token.
                    num = myArray[0];
                    myArray = ReplacyByEqual(num).split("=");
                    num = myArray[myArray.length - 1];
                    newStr = newStr.replace("@", "+");
                    newStr = newStr.replace("%", "*" + num);
                    s = s.replace(oldStr, newStr);
                }
                System.out.println("After:" + str);
            } else if (str.contains("-")) {
                System.out.println("before:" + str);
                Pattern MY_PATTERN = Pattern.compile("[0-9]+(.)?[0-9]*(\\-)[0-9]+(.)?[0-9]*(\\*0.01%)");
                Matcher m = MY_PATTERN.matcher(str);
                String oldStr = "";
                String newStr = "";
                while (m.find()) {
                    oldStr = m.group(0);
                    newStr = m.group(0).replace("-", "@");
                    String[] myArray = newStr.split("@");
                    num = myArray[0];
                    myArray = ReplacyByEqual(num).split("=");
                    num = myArray[myArray.length - 1];
                    newStr = newStr.replace("@", "-");
                    newStr = newStr.replace("%", "*" + num);
                    s = s.replace(oldStr, newStr);
                }
                System.out.println("After:" + str);
            } else {
                s = str.replace("%", "");
            }

            return s;
        }
    }

    private String AddComaToResult(String str){
        // Re-evaluates its argument after fix, so it accepts expressions as well as numbers. It
        // formats with groups of three and up to seven fraction digits: "1234.5" gives "1,234.5"
        // and "6.0" gives "6". The literal "0.0" is kept, blank input is returned unchanged, and
        // any exception yields the empty string.
        Log.d("AddComm Str", str);
        MathParserRecursive exp=new MathParserRecursive();
        DecimalFormat df = new DecimalFormat("###,##0.#######");
        String s="";
        try {

            if (str.trim().length() > 0) {

                String m = fix(str);

                s = m.equalsIgnoreCase("0.0") ?
                        "0.0" : df.format(exp.evaluateIntern(m));

            } else {
                s = str;
            }
        }
        catch(Exception e)
        {
            s="";
        }
        return s;
    }



    private boolean StrContainOperator(String str){
        // True if any of + - / * appears anywhere, so a leading minus as in "-5" also counts; %
        // and parentheses do not.
        if (str.contains("+") || str.contains("-") || str.contains("/") || str.contains("*")) {
            return true;
        } else {
            return false;
        }
    }

    private String fix(String str) {


        if (str.contains("Mismatched parentheses")) {
            str = str.replace("Mismatched parentheses", "");
        }
        if (str.contains(",")) {
            str = str.replace(",", "");
        }
        if (str.contains("×")) {
            str = str.replace("×", "*");
        }
        if (str.contains("÷")) {
            str = str.replace("÷", "/");
        }
        if (str.contains("(M+)")) {
            str = str.replace("(M+)", "");
        }
        if (str.contains("(M-)")) {
            str = str.replace("(M-)", "");
        }

        if (str.contains("Invalid input.")) {
            str = str.replace("Invalid input.", "0");
        }
        if (str.contains("Memory Cleared.")) {
            str = str.replace("Memory Cleared.", "0");
        }
        if (str.contains("null")) {
            str = str.replace("null", "0");
        }
        // A parenthesis next to a digit or to another parenthesis gets a * inserted between them,
        // so adjacency reads as multiplication.
        if (str.contains(")(")) {
            str = str.replace(")(", ")*(");
        }
        if (str.contains("0(")) {
            str = str.replace("0(", "0*(");
        }
        if (str.contains("1(")) {
            str = str.replace("1(", "1*(");
        }
        if (str.contains("2(")) {
            str = str.replace("2(", "2*(");
        }

        if (str.contains("3(")) {
            str = str.replace("3(", "3*(");
        }
        if (str.contains("4(")) {
            str = str.replace("4(", "4*(");
        }

        if (str.contains("5(")) {
            str = str.replace("5(", "5*(");
        }
        if (str.contains("6(")) {
            str = str.replace("6(", "6*(");
        }
        if (str.contains("7(")) {
            str = str.replace("7(", "7*(");
        }
        if (str.contains("8(")) {
            str = str.replace("8(", "8*(");
        }
        if (str.contains("9(")) {
            str = str.replace("9(", "9*(");
        }

        if (str.contains(")0")) {
            str = str.replace(")0", ")*0");
        }
        if (str.contains(")1")) {
            str = str.replace(")1", ")*1");
        }
        if (str.contains(")2")) {
            str = str.replace(")2", ")*2");
        }

        if (str.contains(")3")) {
            str = str.replace(")3", ")*3");
        }
        if (str.contains(")4")) {
            str = str.replace(")4", ")*4");
        }

        if (str.contains(")5")) {
            str = str.replace(")5", ")*5");
        }
        if (str.contains(")6")) {
            str = str.replace(")6", ")*6");
        }
        if (str.contains(")7")) {
            str = str.replace(")7", ")*7");
        }
        if (str.contains(")8")) {
            str = str.replace(")8", ")*8");
        }
        if (str.contains(")9")) {
            str = str.replace(")9", ")*9");
        }

        if (str.contains("*.")) {
            str = str.replace("*.", "*0.");
        }
        if (str.contains("/.")) {
            str = str.replace("/.", "/0.");
        }
        if (str.contains("+.")) {
            str = str.replace("+.", "+0.");
        }

        if (str.contains("-.")) {
            str = str.replace("-.", "-0.");
        }

        if (str.contains("%")) {
            // CheckForPercentageSign searches for exactly this *0.01% form, so the two must stay
            // in step.
            str = str.replace("%", "*0.01%");
        }

        if (str.substring(0, 1).equalsIgnoreCase(".")) {
            str = "0." + str.substring(1, str.length());
            Log.d("str.", str);
        }

        return str;
    }

}
