/*
 * Login screen that checks the account and password fields, builds a UserItem and hands it to
 * LoginManager. The outcome comes back through the LoginResponesObserver callbacks onSuccess and
 * onError. initData prefills both fields from the user saved in UserShareedpreference. On each
 * resume the activity collects the EditText views in its window into viewList, and
 * dispatchTouchEvent uses their bounds to hide the soft keyboard when a press lands outside every
 * input field.
 */
package com.fenretix.global.activity.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.fenretix.global.R;
import com.fenretix.global.activity.BaseActivity;
import com.fenretix.global.activity.person.PersonDialogs;
import com.fenretix.global.model.UserItem;
import com.fenretix.global.utils.ShowUtils;
import com.fenretix.global.utils.shareprefence.UserShareedpreference;
import com.fenretix.global.views.TitleBarLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LoginActivity extends BaseActivity implements View.OnClickListener,
        LoginResponesObserver {

    private LoginManager loginManager = LoginManager.getInstance();

    private Button login_bt;
    private EditText name_ed, password_ed;
    private ArrayList<View> viewList;

    /**
     * All button callbacks are empty; onError uses this object only to show the error-password
     * dialog.
     */
    PersonDialogs dialog = new PersonDialogs(
            new PersonDialogs.PersonDialogButtonClickListener() {

                @Override
                public void logoutConfirmClick() {

                }

                @Override
                public void logoutCancelClick() {

                }

                @Override
                public void cantactConfirmClick() {

                }

                @Override
                public void cantactCancelClick() {

                }

                @Override
                public void errorPWConfirmClick() {

                }
            });

    @Override
    public void initViews(Context context, View view) {

        titleBar = (TitleBarLayout) findViewById(R.id.top_bar_view);
        titleBar.setTitle("登录");
        titleBar.setLeftText("返回");

        login_bt = (Button) findViewById(R.id.login_bt);
        name_ed = (EditText) findViewById(R.id.name_ed);
        password_ed = (EditText) findViewById(R.id.password_ed);

    }

    @Override
    protected void onResume() {
        super.onResume();
        getAllChildViews();
    }

    @Override
    public void bindListener() {
        titleBar
                .setOnTitleBarLeftClickListener(new TitleBarLayout.OnTitleBarLeftClickListener() {
                    @Override
                    public void onLeftClickListener(View v) {
                        onBackPressed();
                    }
                });
        findViewById(R.id.go_to_register_bt).setOnClickListener(this);
        findViewById(R.id.forget_pwd_bt).setOnClickListener(this);
        login_bt.setOnClickListener(this);
    }

    @Override
    public void initData() {
        UserItem userItem = UserShareedpreference.getUser(mContext);
        if (userItem != null) {
            name_ed.setText(userItem.getName());
            password_ed.setText(userItem.getPassword());
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.login;
    }

    public static void skipToLoginActivity(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    public static void skipToLoginActivityForResult(Activity context) {
        Intent intent = new Intent(context, LoginActivity.class);
        // Request code 3 identifies this screen's result to the caller's onActivityResult.
        context.startActivityForResult(intent, 3);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_bt:
                // The raw, untrimmed text is what gets sent; verifyInfo uses trimmed copies only
                // to decide whether either field is blank.
                String name_str = name_ed.getText().toString();
                String pwd_str = password_ed.getText().toString();
                if (!verifyInfo()) {
                    return;
                }

                UserItem userItem = new UserItem();
                userItem.setName(name_str);
                userItem.setPassword(pwd_str);

                // The waiting dialog stays up until LoginManager calls back into onSuccess or
                // onError, and both callbacks hide it.
                showWaitingDialog();
                loginManager.loginServer(userItem, this);
                break;
            case R.id.go_to_register_bt:
                RegisterActivity.skipToRegisterActivity(mContext);
                break;
            case R.id.forget_pwd_bt:
                FindPwdActivity.skipToFindPwdActivity(mContext);
                break;
            default:
                break;
        }

    }

    private boolean verifyInfo() {
        String name_str = name_ed.getText().toString().trim();
        String pwd_str = password_ed.getText().toString().trim();

        if (TextUtils.isEmpty(name_str)) {
            ShowUtils.showToast(mContext, "请输入登录账号");
            return false;
        }

        if (TextUtils.isEmpty(pwd_str)) {
            ShowUtils.showToast(mContext, R.string.password_miss_str);
            return false;
        }

        return true;
    }

    @Override
    public void onSuccess(int what, UserItem object) {
        hideWaitingDialog();
        ShowUtils.showToast(object.getMsg());
        finish();
    }

    @Override
    public void onError(String message, int errorcode) {
        hideWaitingDialog();
        // Compares the code as text, which matches only an errorcode of -2. That case shows the
        // message as a toast; every other code opens the error-password dialog.
        if ("-2".equalsIgnoreCase(String.valueOf(errorcode))) {
            ShowUtils.showToast(message);
        } else {
            dialog.showErrorPWDialog(this);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the press that starts a gesture is examined; moves and releases pass straight
        // through.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // When no EditText was collected, nothing is hidden.
            if (viewList == null || viewList.size() == 0) {
                return super.dispatchTouchEvent(ev);
            }
            for (Iterator<View> iterator = viewList.iterator(); iterator
                    .hasNext(); ) {
                View v = iterator.next();
                int[] location = new int[2];
                // Bounds come from window coordinates and the test is strict. Example: a field at
                // (40, 200) sized 300 by 80 accepts x between 40 and 340 and y between 200 and
                // 280, edges excluded.
                v.getLocationInWindow(location);
                int left = location[0];
                int top = location[1];
                int bottom = top + v.getHeight();
                int right = left + v.getWidth();
                if (ev.getX() > left && ev.getX() < right && ev.getY() > top
                        && ev.getY() < bottom) {
                    return super.dispatchTouchEvent(ev);
                }
            }
            // The keyboard is hidden only when a focused view is attached to a window.
            if (this.getCurrentFocus() != null
                    && this.getCurrentFocus().getWindowToken() != null) {
                ShowUtils.hideSoftInput(this);
            }
        }
        // Every path still dispatches the event normally, so hiding the keyboard does not consume
        // the touch.
        return super.dispatchTouchEvent(ev);
    }

    public List<View> getAllChildViews() {
        View view = this.getWindow().getDecorView();
        return getAllChildViews(view);
    }

    /**
     * Depth-first walk: every child is checked for EditText and then recursed into, so nested
     * fields are found too. viewList is created on the first match and never cleared, so each
     * onResume appends the fields again and the list can hold repeats, which the hit test
     * tolerates. Returns null if no EditText has been found.
     */
    private List<View> getAllChildViews(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup vp = (ViewGroup) view;
            int size = vp.getChildCount();
            for (int i = 0; i < size; i++) {
                View viewchild = vp.getChildAt(i); // 得到viewgroup的子View
                if (viewchild instanceof EditText) {
                    if (viewList == null) {
                        viewList = new ArrayList<View>();
                    }
                    viewList.add(viewchild);
                }
                getAllChildViews(viewchild);
            }
        }
        return viewList;
    }

}
