/*
 * Card recharge form with username (prefilled from preferences), email, card password, and a
 * locally generated four-digit captcha. Submit runs validateInput, which checks the captcha, the
 * non-empty fields, then the codeSent and loaded flags, and only then starts SubmitRechargeTask. A
 * missing flag starts RechargeCardCheckTask or RechargeStatusTask instead. The task and listener
 * classes are built with this activity, and the package-visible flags and methods here are the
 * state they share with it. A two-button option panel records the choice in selectedOption.
 */
package hk.pridefen.taldazo.ui;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import hk.pridefen.taldazo.R;
import hk.pridefen.taldazo.SettingActivityBase;

import java.util.Random;

public class RechargeActivity extends SettingActivityBase implements
        View.OnClickListener {
    /**
     * onStateChanged acts only on STATE_INIT and STATE_LOAD; any other value leaves the screen
     * unchanged.
     */
    private static final Integer STATE_INIT = 1;
    private static final Integer STATE_VERIFY = 2;
    private static final Integer STATE_PAY = 3;
    private static final Integer STATE_DONE = 4;
    static final Integer STATE_LOAD = 5;

    private TextView titleText;

    private TextView captchaView;
    private LinearLayout submitLayout;
    private LinearLayout cancelLayout;
    String username;
    private String captchaCode;
    private SharedPreferences preferences;
    EditText usernameEdit;
    EditText emailEdit;
    EditText passwordEdit;
    EditText captchaEdit;

    private View optionPanel;
    private Button leftOptionButton;
    private Button rightOptionButton;

    private ProgressDialog progressDialog = null;

    Integer mode;
    String pendingValue;

    /**
     * Starts at 1; selectOption sets it to 0 or 1.
     */
    int selectedOption = 1;
    /**
     * codeSent and loaded gate submission in validateInput; loaded is set to true by
     * onStateChanged(STATE_INIT).
     */
    boolean codeSent = false;
    boolean loaded = false;
    boolean optionSelected = false;

    /**
     * STATE_INIT hides the option panel and marks the account loaded. STATE_LOAD shows the panel
     * and starts a RechargeStatusTask.
     */
    final void onStateChanged(Integer state) {
        if (state == STATE_INIT) {
            optionPanel.setVisibility(View.GONE);
            loaded = true;
        } else if (state == STATE_LOAD) {
            optionPanel.setVisibility(View.VISIBLE);
            RechargeStatusTask task = new RechargeStatusTask(this);
            task.execute();
        }
    }

    /**
     * Does nothing unless checkLoaded passes. useDefault takes precedence over left: it sets the
     * title and the left-selected styling with selectedOption 0. Otherwise left=true styles the
     * right button as selected and sets selectedOption to 1. For example, with optionSelected
     * false, tapping the right button calls selectOption(true, false), giving 1.
     */
    final void selectOption(boolean left, boolean useDefault) {
        if (checkLoaded()) {
            if (useDefault) {
                titleText.setText(R.string.recharge_ensure);
                rightOptionButton.setBackgroundResource(R.drawable.option_button_right);
                leftOptionButton.setBackgroundResource(R.drawable.option_button_left_selected);
                rightOptionButton.setTextColor(getResources().getColor(R.color.deep_orange));
                leftOptionButton.setTextColor(getResources().getColor(R.color.white));
                selectedOption = 0;
            } else if (left) {
                rightOptionButton.setBackgroundResource(R.drawable.option_button_right_selected);
                leftOptionButton.setBackgroundResource(R.drawable.option_button_left);
                rightOptionButton.setTextColor(getResources().getColor(R.color.white));
                leftOptionButton.setTextColor(getResources().getColor(R.color.settings_header));
                selectedOption = 1;
            } else {
                rightOptionButton.setBackgroundResource(R.drawable.option_button_right);
                leftOptionButton.setBackgroundResource(R.drawable.option_button_left_selected);
                rightOptionButton.setTextColor(getResources().getColor(R.color.settings_header));
                leftOptionButton.setTextColor(getResources().getColor(R.color.white));
                selectedOption = 0;
            }
        }
    }

    /**
     * Clears only the card password and captcha fields; the username and email are kept.
     */
    final void clearInputs() {
        passwordEdit.setText("");
        captchaEdit.setText("");
    }

    /**
     * Fills usernameEdit from the username field, so onCreate must read preferences before calling
     * this.
     */
    private void initViews() {
        optionPanel = findViewById(R.id.option_layout);
        leftOptionButton = (Button) optionPanel.findViewById(R.id.left_option_button);
        rightOptionButton = (Button) optionPanel.findViewById(R.id.right_option_button);
        titleText = (TextView) optionPanel.findViewById(R.id.option_title);
        leftOptionButton.setOnClickListener(this);
        rightOptionButton.setOnClickListener(this);
        optionPanel.setVisibility(View.GONE);

        usernameEdit = (EditText) findViewById(R.id.username);
        usernameEdit.setOnClickListener(this);
        usernameEdit.setText(username);

        emailEdit = (EditText) findViewById(R.id.email);
        passwordEdit = (EditText) findViewById(R.id.password);
        captchaEdit = (EditText) findViewById(R.id.captcha_edit);
        captchaView = (TextView) findViewById(R.id.captcha_text);
        captchaView.setOnClickListener(this);
        // Runs after captchaView is assigned, because refreshCaptcha writes the new code into that
        // view.
        refreshCaptcha();

        submitLayout = (LinearLayout) findViewById(R.id.submit_panel);
        submitLayout.setOnClickListener(this);
        cancelLayout = (LinearLayout) findViewById(R.id.cancel_panel);
        cancelLayout.setOnClickListener(this);

        emailEdit.setOnFocusChangeListener(new RechargeCardFocusListener(this));

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.submit_panel) {
            if (validateInput()) {
                new SubmitRechargeTask(this).execute();
            }
        } else if (id == R.id.captcha_text) {
            refreshCaptcha();
        } else if (id == R.id.cancel_panel) {
            finish();
        } else if (id == R.id.right_option_button) {
            selectOption(true, optionSelected);
        } else if (id == R.id.left_option_button) {
            selectOption(false, optionSelected);
        }
    }

    /**
     * Checks run in order, and the first failure shows its toast and returns false. The captcha is
     * compared case-insensitively after trimming. If codeSent is false, a RechargeCardCheckTask is
     * started and this submit is rejected.
     */
    private boolean validateInput() {
        if (!captchaCode.equalsIgnoreCase(captchaEdit.getText().toString()
                .trim())) {
            Toast.makeText(this, R.string.error_verify_code_not_match,
                    Toast.LENGTH_SHORT).show();
            return false;
        }
        if ("".equals(usernameEdit.getText().toString().trim())) {
            Toast.makeText(this, R.string.error_account_empty,
                    Toast.LENGTH_SHORT).show();
            return false;
        }
        if ("".equals(emailEdit.getText().toString().trim())) {
            Toast.makeText(this, R.string.error_email_empty, Toast.LENGTH_SHORT)
                    .show();
            return false;
        }
        if ("".equals(passwordEdit.getText().toString().trim())) {
            Toast.makeText(this, R.string.error_card_password_empty,
                    Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!codeSent) {
            Toast.makeText(this, R.string.error_account_unload,
                    Toast.LENGTH_SHORT).show();
            new RechargeCardCheckTask(this).execute();
            return false;
        }
        // checkLoaded may itself start a RechargeStatusTask and show a toast before returning
        // false.
        if (!checkLoaded()) {
            return false;
        }
        return true;
    }

    /**
     * Builds four digits, each from nextInt(9), so each digit is 0 through 8; for example, draws
     * 5, 0, 8, 2 give "5082". The code is stored for validateInput and shown for the user to
     * retype.
     */
    final void refreshCaptcha() {
        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < 4; i++) {
            Random r = new Random();
            int n = r.nextInt(9);
            sb.append(n);
        }
        captchaCode = sb.toString();
        captchaView.setText(captchaCode);
    }

    /**
     * Uses the same lazy single-dialog pattern as hideProgress, which nulls the reference so the
     * next call builds a fresh dialog.
     */
    final void showProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        try {
            progressDialog.setMessage(getString(R.string.waiting).toString());
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void hideProgress() {
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            progressDialog = null;
        }
    }

    /**
     * Returns the loaded flag. While it is false, each call shows a toast and starts another
     * RechargeStatusTask.
     */
    private boolean checkLoaded() {
        if (!loaded) {
            Toast.makeText(this, R.string.error_account_unload,
                    Toast.LENGTH_SHORT).show();
            new RechargeStatusTask(this).execute();
        }
        return loaded;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recharge_card);

        preferences = PreferenceManager
                .getDefaultSharedPreferences(this);
        username = preferences.getString("pref_username_key", "");

        // Runs after the username is read, because initViews copies it into usernameEdit.
        initViews();
    }
}
