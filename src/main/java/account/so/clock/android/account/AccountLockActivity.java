/*
 * Sets, checks or removes a password lock on the bookkeeping book, kept in the private "config"
 * preferences. The "type" extra picks the mode: 0 saves the entered password and sets the lock
 * flag, 1 only checks the password, and 2 checks it and clears the flag. Success returns result 1
 * and closes the screen. An empty or wrong password shows a message and keeps the screen open.
 */
package account.so.clock.android.account;

import account.so.clock.android.R;
import account.so.clock.android.activitys.BaseActivity;
import account.so.util.helpers.DialogUtil;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

public class AccountLockActivity extends BaseActivity {

    TextView titleView;
    
    EditText passwordInput;

    public void btnClicked(View v) {
        switch (v.getId()) {
        case R.id.btn_cancel:
            this.finish();
            break;
        case R.id.btn_ok:
        {
            String pwd = passwordInput.getText().toString();
            // Empty input never reaches the preferences.
            if(pwd != null && !pwd.equals(""))
            {
                
                
                if(this.lockMode == 0)
                {
                    
                    SharedPreferences perfer = getSharedPreferences("config", MODE_PRIVATE);

                    if (perfer != null) {
                        SharedPreferences.Editor editor = perfer.edit();
                        
                       
                        editor.putBoolean("accountislock", true);
                        editor.putString("accountpwd", pwd);

                        // commit writes synchronously, so the lock is stored before result 1
                        // reaches the caller.
                        editor.commit();
                        
                    }
                    setResult(1);
                    finish();
                }else 
                {
                    SharedPreferences perfer = getSharedPreferences("config", MODE_PRIVATE);

                    String installed = perfer.getString("accountpwd", "");
                    if(installed.equals(pwd))
                    {
                        // mode 2 removes the lock, mode 1 only opens
                        if(this.lockMode == 2)
                        {
                            if (perfer != null) {
                                SharedPreferences.Editor editor = perfer.edit();
                                
                               
                                // Only the flag is cleared; the stored password stays in place.
                                editor.putBoolean("accountislock", false);

                                editor.commit();
                                
                            }
                        }
                        
                        setResult(1);
                        finish();
                    }else 
                    {
                        // The title text is also the message title, so it reads as lock or unlock
                        // depending on the mode.
                        DialogUtil.showMessage(this, titleView.getText().toString(), "输入密码不正确,请重新输入密码", null);
                    }
                }
            }else 
            {
                DialogUtil.showMessage(this, titleView.getText().toString(), "请输入密码", null);
            }
        }
            break;

        default:
            break;
        }
    }

    /**
     * Defaults to 0, the set-lock mode, when no "type" extra is given.
     */
    int lockMode = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accountlockactivity);
        titleView = (TextView) findViewById(R.id.title);

        passwordInput = (EditText) findViewById(R.id.edit_password);

        lockMode = getIntent().getIntExtra("type", 0);
        // Modes 1 and 2 share the unlock title.
        if (lockMode == 0) {
            titleView.setText("记账薄加锁");
        } else {
            titleView.setText("记账薄解锁");
        }
    }
}
