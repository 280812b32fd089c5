/*
 * Runs a search-entry screen. The text box offers up to ten stored history entries that match the
 * typed prefix, plus a clear-history row. Submitting broadcasts the trimmed query with action
 * "search", saves it to history and closes the screen. Tapping the engine area opens a drop-down
 * of five radio buttons, and picking one stores that engine's URL under the "GeneralSearchUrl"
 * preference, which onCreate reads back to restore engineIndex. engineIndex, the icon and the
 * stored URL stay in step through indices 0 to 4 of engineNames and engineIcons.
 */
package com.lorvidor.webnavigationbrowser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.enneahedron.browser.R;
import com.lorvidor.ad.AdConfig;
import com.lorvidor.webnavigationbrowser.adapter.SearchSuggestAdapter;
import com.lorvidor.webnavigationbrowser.db.SearchHistory;
import com.lorvidor.webnavigationbrowser.util.PrefUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class SearchActivity extends Activity implements OnClickListener{

	private RelativeLayout whatSearchLayout;
	private ImageView searchIcon;
	private ImageView clearButton;
	private AutoCompleteTextView urlText;
	private Button goButton;
	/**
	 * Non-null only while the engine drop-down exists. onClick uses null to decide whether to open
	 * or close it, so every selection handler also resets it to null after dismissing.
	 */
	private PopupWindow popup = null;
	/**
	 * Index into engineNames and engineIcons, from 0 to 4. A stored URL that matches no known
	 * engine maps to 0.
	 */
	private int engineIndex = 0;
	private SearchHistory searchHistory= new SearchHistory(this);
	/**
	 * Parallel to engineIcons: position i gives the label for the icon at position i and for radio
	 * button i in the drop-down.
	 */
	private String[] engineNames = new String[]{"头条","百度","必应","搜狗","360"};
	private int[] engineIcons = new int[]{R.drawable.toutiao,R.drawable.baidu,R.drawable.bing,R.drawable.sougou,R.drawable.haosou};
	
	/**
	 * Dismisses and clears the popup only when it is showing. A popup that exists but is not
	 * showing keeps its reference.
	 */
	private void dismissPopup(){
		if(popup != null&& popup.isShowing()){
			popup.dismiss();
			popup = null;
		}
	}
	
	/**
	 * Queries up to ten history rows whose search column starts with prefix. Single quotes are
	 * doubled, so it's becomes 'it''s%'. An empty prefix yields '%', which matches every row.
	 */
	private void updateSuggestions(String prefix){
		// 转义单引号，避免拼接到 SQL 条件中出错
		List<String> suggestions = searchHistory.getHistory(10, " search like '" + prefix.replace("'", "''") + "%'");
		// The clear-history row is appended only when something matched, so an empty result gives
		// an empty list without it.
		if(suggestions.size()>0){
			suggestions.add("删除搜索记录");
		}
		showSuggestions(suggestions);
	}

	
	private void showSuggestions(List<String> history) {
		// A new adapter is built on each call, which replaces whatever suggestions were shown
		// before.
		SearchSuggestAdapter adapter = new SearchSuggestAdapter(this, R.layout.searchautocompletetextviewline, history);
		urlText.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}
	
	public void submitSearch(){
		// Empty or whitespace-only input sends nothing and stores nothing, but the screen still
		// closes. This is why the Go button can serve as cancel.
		String searchWord = urlText.getText().toString().trim();
		if(!TextUtils.isEmpty(searchWord)){
			Intent intent = new Intent();
			intent.putExtra("url", searchWord);
			// The query travels as the "url" extra of a broadcast. Whatever receiver is registered
			// for this action handles it.
			intent.setAction("search");
			sendBroadcast(intent);
			//添加到搜索记录
			searchHistory.addHistory(searchWord);
		}
		finish();
	}
	
	/**
	 * Both arrays must hold at least five entries, because indices 0 to 4 are read directly. The
	 * checked button and the top icon come from the engineIndex field.
	 */
	public void showEngineMenu(String menuText[],int menuIcon[],final int iconIndex){
		//初始化一个LayoutInflater对象
		LayoutInflater inflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.searchpopwindow, null);
		
		//实例化PopupWindow，不获取焦点
		popup = new PopupWindow(view,  LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, false);

		// The popup is shown before its buttons are set up, so the setup below changes content
		// that is already visible.
		popup.showAsDropDown(whatSearchLayout);
		
		RadioButton engine0 = view.findViewById(R.id.search_bt_pop1);
		RadioButton engine1 = view.findViewById(R.id.search_bt_pop2);
		RadioButton engine2 = view.findViewById(R.id.search_bt_pop3);
		RadioButton engine3 = view.findViewById(R.id.search_bt_pop4);
		RadioButton engine4 = view.findViewById(R.id.search_bt_pop5);
		
		engine0.setCompoundDrawablesWithIntrinsicBounds(menuIcon[0], 0, 0, 0);
		engine1.setCompoundDrawablesWithIntrinsicBounds(menuIcon[1], 0, 0, 0);
		engine2.setCompoundDrawablesWithIntrinsicBounds(menuIcon[2], 0, 0, 0);
		engine3.setCompoundDrawablesWithIntrinsicBounds(menuIcon[3], 0, 0, 0);
		engine4.setCompoundDrawablesWithIntrinsicBounds(menuIcon[4], 0, 0, 0);
		
		engine0.setText(menuText[0]);
		engine1.setText(menuText[1]);
		engine2.setText(menuText[2]);
		engine3.setText(menuText[3]);
		engine4.setText(menuText[4]);
		searchIcon.setImageDrawable(getResources().getDrawable(menuIcon[engineIndex]));
		switch(engineIndex){
		case 0:
			engine0.setChecked(true);
			break;
		case 1:
			engine1.setChecked(true);
			break;
		case 2:
			engine2.setChecked(true);
			break;
		case 3:
			engine3.setChecked(true);
			break;
		case 4:
			engine4.setChecked(true);
			break;
		}
		// Each handler follows the same pattern. It sets engineIndex and saves that engine's URL
		// under GeneralSearchUrl so onCreate can restore the choice later. It then swaps the icon,
		// dismisses the popup and nulls it so the next tap on the engine area opens a fresh one.
		engine1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				engineIndex = 1;
				PrefUtil.putString("GeneralSearchUrl", AdConfig.getBaiduSearchUrl());
				searchIcon.setImageDrawable(getResources().getDrawable(R.drawable.baidu));
				popup.dismiss();
				popup = null;
				engine1.setChecked(true);
			}
		});
		
		engine2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				engineIndex = 2;
				PrefUtil.putString("GeneralSearchUrl", AdConfig.getBingSearchUrl());
				searchIcon.setImageDrawable(getResources().getDrawable(R.drawable.bing));
				popup.dismiss();
				popup = null;
				engine2.setChecked(true);
			}
		});
		
		engine3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				engineIndex = 3;
				PrefUtil.putString("GeneralSearchUrl", AdConfig.getSogouSearchUrl());
				searchIcon.setImageDrawable(getResources().getDrawable(R.drawable.sougou));
				popup.dismiss();
				popup = null;
				engine3.setChecked(true);
			}
		});
		engine0.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				engineIndex = 0;
				PrefUtil.putString("GeneralSearchUrl", AdConfig.getToutiaoSearchUrl());
				searchIcon.setImageDrawable(getResources().getDrawable(R.drawable.toutiao));
				popup.dismiss();
				popup = null;
				engine0.setChecked(true);
			}
		});
		engine4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				engineIndex = 4;
				PrefUtil.putString("GeneralSearchUrl", AdConfig.getHaosouSearchUrl());
				searchIcon.setImageDrawable(getResources().getDrawable(R.drawable.haosou));
				popup.dismiss();
				popup = null;
				engine4.setChecked(true);
			}
		});
	}
	
	/**
	 * PrefUtil.init runs before any preference read. The saved URL is compared with each engine's
	 * URL to recover engineIndex, and the matching icon is then set.
	 */
	@Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.search);
	        PrefUtil.init(this);
	        
	        whatSearchLayout = findViewById(R.id.WhatSearch);
	        searchIcon = findViewById(R.id.SearchIcon);
	        clearButton = findViewById(R.id.UrlDeleteBtn);
			goButton = findViewById(R.id.GoBtn);
			urlText = findViewById(R.id.GoUrlText);
			// A threshold of 1 lets suggestions appear after a single typed character.
			urlText.setThreshold(1);
			// Falls back to AdConfig's default URL when nothing has been saved. If that default
			// equals none of the four compared URLs, index 0 is chosen.
			final String searchUrl = PrefUtil.getString("GeneralSearchUrl", AdConfig.getDefaultSearchUrl());
			if(searchUrl.equals(AdConfig.getBaiduSearchUrl()))
				engineIndex = 1;
			else if(searchUrl.equals(AdConfig.getBingSearchUrl()))
				engineIndex = 2;
			else if(searchUrl.equals(AdConfig.getSogouSearchUrl()))
				engineIndex = 3;
			else if(searchUrl.equals(AdConfig.getHaosouSearchUrl()))
				engineIndex = 4;
			else{
				engineIndex = 0;
			}
			
			// Follows the same mapping as engineIcons. Index 0, and any value not listed, falls to
			// the default icon.
			switch(engineIndex){
			case 3:
				searchIcon.setImageDrawable(getResources().getDrawable(R.drawable.sougou));
				break;
			case 2:
				searchIcon.setImageDrawable(getResources().getDrawable(R.drawable.bing));
				break;
			case 1:
				searchIcon.setImageDrawable(getResources().getDrawable(R.drawable.baidu));
				break;
			case 4:
				searchIcon.setImageDrawable(getResources().getDrawable(R.drawable.haosou));
				break;
			default:
				searchIcon.setImageDrawable(getResources().getDrawable(R.drawable.toutiao));
			}
			urlText.setOnFocusChangeListener(new OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					// Runs on both gaining and losing focus and ignores the current text, offering
					// up to ten unfiltered entries. When history is empty, the adapter is left
					// unchanged.
					List<String> searchWords = searchHistory.getHistory(10, null);
					if(searchWords.size()>0){
						searchWords.add("删除搜索记录");
						showSuggestions(searchWords);
					}
				}
			});
			
			urlText.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The branch is chosen by the displayed text of the tapped row, not by its
					// position.
					String rowText = ((TextView) view).getText().toString();
					if(!TextUtils.isEmpty(rowText)){
						if(rowText.equals("删除搜索记录")){
							//删除所有搜索记录
							searchHistory.clearHistory();
							// Clearing the text triggers afterTextChanged, which refreshes
							// suggestions from the now-empty history and resets both buttons.
							urlText.setText("");
						}else{
							// AutoCompleteTextView puts the chosen row's text into the box before
							// calling this listener, so submitSearch sends that row.
							submitSearch();
						}
					}
				}
			});
			urlText.addTextChangedListener(new TextWatcher(){
				@Override
				public void afterTextChanged(Editable s) {
					String urlSearch = urlText.getText().toString().trim();
					// Runs after every edit, including setText(""), so the suggestions always
					// follow the current trimmed text.
					updateSuggestions(urlSearch);
					// Non-empty text shows the clear button and labels Go as search. Empty text
					// hides the clear button and labels Go as cancel, which matches submitSearch
					// closing without sending.
					if(!TextUtils.isEmpty(urlSearch)){
						clearButton.setVisibility(View.VISIBLE);
						goButton.setText("搜索");
					}else{
						clearButton.setVisibility(View.GONE);
						goButton.setText("取消");
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) { }

				
				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) { }
				
			});
			
			// One shared handler serves all three views and dispatches on the view id.
			goButton.setOnClickListener(this);
			clearButton.setOnClickListener(this);
			whatSearchLayout.setOnClickListener(this);
	    }
	  public void onPause(){
		    super.onPause();
		    // Analytics session tracking. The pause and resume calls are paired across the
		    // lifecycle.
		    MobclickAgent.onPause(this);
	  }
	  public void onResume(){
		    super.onResume();
		    MobclickAgent.onResume(this);
	  }

	
	/**
	 * Activity.onTouchEvent receives only touches that no view consumed. A tap on empty space
	 * therefore closes an open drop-down, or ends the screen without searching if none is open.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		if(event.getAction()==MotionEvent.ACTION_DOWN){
			if(popup != null && popup.isShowing()){
				dismissPopup();
			}else{
				finish();
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.GoBtn:
			submitSearch();
			break;
		case R.id.WhatSearch:
			// Toggles the drop-down: null means none exists, so one is built; otherwise it is
			// dismissed and cleared.
			if(popup == null){
				showEngineMenu(engineNames, engineIcons,engineIndex);
			}else{
				dismissPopup();
			}
			break;
		case R.id.UrlDeleteBtn:
			// Triggers afterTextChanged, which hides this button again and relabels Go.
			urlText.setText("");
			break;
		}
	}
}
