// Stand-in for the sign-in library's screen (route "login"): a name, signed in on the app's backend, which
// gives the user an id and a token; LoginManager keeps the user, and the screen returns RESULT_OK.
package com.ufotosoft.login;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.melmemex.beautycontest.v2model.ApiManagerV2;
import com.melmemex.login.LoginManager;
import com.melmemex.simple.BaseActivity;
import com.melmemex.simple.route.Activity;
import com.ufotosoft.R;

@Activity(path = "login")
public class LoginActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText name = new EditText(this);
        name.setHint(R.string.login_name);
        layout.addView(name);
        Button signIn = new Button(this);
        signIn.setText(R.string.login_sign_in);
        signIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApiManagerV2.getService().login(name.getText().toString())
                        .enqueue(new ApiManagerV2.ResultCallback<UserInfo>() {
                            @Override
                            public void onResult(ApiManagerV2.Result<UserInfo> result) {
                                if (result != null && result.data != null) {
                                    LoginManager.getInstance().login(LoginActivity.this, result.data);
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            }
                        });
            }
        });
        layout.addView(signIn);
        setContentView(layout);
    }
}
