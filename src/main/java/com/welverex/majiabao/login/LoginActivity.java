/*
 * Sends the typed mobile number and password to the login endpoint. When the reply's code is "0",
 * it stores data.uid and data.token in SpUtils, opens MainActivity and finishes. HttpManager,
 * OssUtils and RxWebSocketUtils read those stored values, so later requests carry this login. Any
 * other code shows the server's msg in a toast.
 */
package com.welverex.majiabao.login;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.common.sns.b.HttpManager;
import com.common.sns.c.HttpCallback;
import com.common.sns.e.SpUtils;
import com.welverex.majiabao.R;
import com.welverex.majiabao.base.BaseActivity;
import com.welverex.majiabao.home.activity.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * 登录: 成功后保存uid和token, 进入首页
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    EditText edt_mobile;
    EditText edt_password;

    @Override
    public int initContentView() {
        return R.layout.activity_login_mj;
    }

    @Override
    public void initView() {
        super.initView();
        edt_mobile = findViewById(R.id.edt_mobile);
        edt_password = findViewById(R.id.edt_password);
        findViewById(R.id.btn_login).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        HashMap<String, String> params = new HashMap<>();
        // The mobile number is trimmed, but the password is sent exactly as typed, spaces
        // included.
        params.put("mobile", edt_mobile.getText().toString().trim());
        params.put("password", edt_password.getText().toString());
        HttpManager.getInstance().request(new HttpCallback() {
            @Override
            public void onSuccess(Object response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    // getString throws when code is missing; the catch below only prints the
                    // error, so nothing is shown to the user.
                    if ("0".equals(jsonObject.getString("code"))) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        // Saved before MainActivity starts, so its requests already see the new
                        // uid and token.
                        SpUtils.getInstance().putString("user_uid", data.getString("uid"));
                        SpUtils.getInstance().putString("user_token", data.getString("token"));
                        startActivity(new Intent(LoginActivity.this, MainActivity.class));
                        finish();
                    } else {
                        Toast.makeText(LoginActivity.this, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(Object response) {
            }
        }, "post", params, "api/User.Account/login");
    }
}
