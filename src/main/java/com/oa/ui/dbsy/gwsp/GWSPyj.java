/*
 * Collects a free-text comment for the caller, either typed by hand or filled from a spinner of
 * preset phrases. Confirm returns the text under yjcontent with RESULT_OK after checking that it
 * is non-empty and contains no '#'; close returns RESULT_OK with no Intent.
 */
package com.oa.ui.dbsy.gwsp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.oa.R;

public class GWSPyj extends Activity {
	private ImageView gwsp_pop_close;
	private Button gwsp_pop_queren;
	private EditText gwsp_pop_txyj;
	private Spinner starth;
	private ArrayAdapter<String> adaptersh;
	/**
	 * The spinner reports its initial selection once after the adapter is set; this flag lets that
	 * first callback pass without touching the text box.
	 */
	private boolean initialSelectionDone = false;
	/**
	 * Preset phrases shown in the spinner; the empty first entry is the initial selection and,
	 * when picked later, clears the text box.
	 */
	private static final String[] minute = { "", "已阅","已核", "同意,请尽快处理",
			"还需要再修订一下" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.gwsp_popupwindow);
		RelativeLayout ll = (RelativeLayout) findViewById(R.id.gwsp_pop_title);
		ll.getBackground().setAlpha(200);
		RelativeLayout rlb = (RelativeLayout) findViewById(R.id.gwsp_pop_bottom);
		rlb.getBackground().setAlpha(150);
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.gwsp_pop_mainrl);
		rl.getBackground().setAlpha(40);
		gwsp_pop_queren = (Button) findViewById(R.id.gwsp_pop_queren);
		gwsp_pop_txyj = (EditText) findViewById(R.id.gwsp_pop_txyj);
		gwsp_pop_txyj.setText("");
		gwsp_pop_close = (ImageView) findViewById(R.id.gwsp_pop_close);
		gwsp_pop_queren.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in order: empty text shows the first toast, text containing '#' shows
				// the second, and only otherwise is the result set and the Activity finished.
				if (gwsp_pop_txyj.getText().toString().length() == 0) {
					Toast.makeText(GWSPyj.this, "请输入意见", Toast.LENGTH_SHORT)
							.show();
				}else if(gwsp_pop_txyj.getText().toString().contains("#")){
					Toast.makeText(GWSPyj.this, "内容有特殊字符,请检查后提交", Toast.LENGTH_SHORT)
					.show();
				} 
				else {
					Intent aintent = new Intent(GWSPyj.this, ViewGWSP.class);
					aintent.putExtra("yjcontent", gwsp_pop_txyj.getText()
							.toString());
					GWSPyj.this.setResult(Activity.RESULT_OK, aintent);
					GWSPyj.this.finish();
				}
			}
		});
		gwsp_pop_close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same result code as confirm but without an Intent, so the caller gets null data
				// and no yjcontent.
				GWSPyj.this.setResult(Activity.RESULT_OK);
				GWSPyj.this.finish();
			}
		});
		starth = (Spinner) findViewById(R.id.gwsp_pop_sp);
		adaptersh = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, minute);
		starth.setAdapter(adaptersh);
		starth.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				if (initialSelectionDone) {
					// Replaces whatever was typed with the chosen phrase rather than appending to
					// it.
					gwsp_pop_txyj.setText(starth.getSelectedItem().toString());
				}
				initialSelectionDone = true;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}
}
