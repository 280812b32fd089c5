/*
 * Lets the user set the browser home page, stored in preferences under "GeneralHomePage". The
 * field starts with the saved value, or a default address if none is saved. Both a focus change
 * and a text change put the default back whenever the field becomes empty, so the field does not
 * stay blank. On save, text that AppUtils.isUrl accepts is stored through formatUrl and any other
 * text is turned into a search URL; the screen then shows a toast and closes.
 */
package com.lorvidor.webnavigationbrowser;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.enneahedron.browser.R;
import com.lorvidor.webnavigationbrowser.util.AppUtils;
import com.lorvidor.webnavigationbrowser.util.PrefUtil;
import com.umeng.analytics.MobclickAgent;

public class HomeSetActivity extends Activity{

    private Button goButton;
    private EditText urlEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homesetactivity);
		
		// PrefUtil must be initialized before the getString call below.
		PrefUtil.init(this);
		

        goButton = findViewById(R.id.GoBtn);
        urlEditText = findViewById(R.id.GoUrlText);
        urlEditText.setText(PrefUtil.getString("GeneralHomePage", "http://home.example/browser/go/"));
        // Places the cursor after the last character so the user can edit the end of the address.
        urlEditText.setSelection(urlEditText.getText().toString().length());

	urlEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View view, boolean hasFocus) {
			// Losing or gaining focus with an empty field refills the default address.
			if (TextUtils.isEmpty(urlEditText.getText().toString())){
				urlEditText.setText("http://home.example/browser/go/");
				urlEditText.setSelection(urlEditText.getText().toString().length());

			}
		}
	});
	urlEditText.addTextChangedListener(new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable editable) {
			// Deleting the last character refills the default at once. setText here fires this
			// watcher again, but the text is then non-empty, so the recursion stops after one
			// step.
			if (TextUtils.isEmpty(urlEditText.getText().toString())){
				urlEditText.setText("http://home.example/browser/go/");
				urlEditText.setSelection(urlEditText.getText().toString().length());

			}
		}
	});
        
        goButton.setOnClickListener(new View.OnClickListener() {  
            public void onClick(View v) {
				String url = urlEditText.getText().toString();
                // Text accepted by isUrl is normalized with formatUrl; any other text, such as
                // plain search words, becomes a search URL from toSearchUrl.
                PrefUtil.putString("GeneralHomePage", AppUtils.isUrl(url)? AppUtils.formatUrl(url):AppUtils.toSearchUrl(HomeSetActivity.this, url));
                Toast.makeText(HomeSetActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                // Shows the value as it was actually stored, which may differ from what was typed,
                // just before the screen closes.
                urlEditText.setText(PrefUtil.getString("GeneralHomePage", "http://home.example/browser/go/"));
                urlEditText.setSelection(urlEditText.getText().toString().length());
                finish();
                
            }                
        }); 

	}

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with onResume for Umeng's manual page timing.
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
