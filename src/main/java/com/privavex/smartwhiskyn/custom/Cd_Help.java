/*
 * Full-screen help dialog that loads a fixed help page in a WebView, with JavaScript enabled and
 * caching off. A progress bar shows until loading reports 100. Back and onClick both dismiss
 * through the base class, which notifies the host activity.
 */
package com.privavex.smartwhiskyn.custom;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.privavex.smartwhiskyn.R;

public class Cd_Help extends Cd_Base implements View.OnClickListener
{
	WebView _wbEdu;
	ProgressBar _pgbEdu;
	WebViewClient _webViewClient;
	Context _context;

	public Cd_Help(Context context)
	{
		super(context);
		_context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.cd_help_edu);

		WindowManager.LayoutParams lp;

		lp = getWindow().getAttributes();
		lp.width = WindowManager.LayoutParams.FILL_PARENT;
		lp.height = WindowManager.LayoutParams.FILL_PARENT;
		getWindow().setAttributes(lp);

		_wbEdu = (WebView) findViewById(R.id.wv_help_edu);
		_pgbEdu = (ProgressBar) findViewById(R.id.pgb_help_edu);

		_webViewClient = new WebViewClient();

		_wbEdu.setWebChromeClient(new WebChromeClientClass()); // 웹뷰에 크롬 사용 허용 //
														 // 이 부분이 없으면 크롬에서 alert가 뜨지
														 // 않음
		_wbEdu.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		_wbEdu.getSettings().setJavaScriptEnabled(true);

		// LOAD_NO_CACHE loads the page from the network every time the dialog opens, so showing it
		// needs a connection.
		_wbEdu.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

		_wbEdu.setPadding(0, 0, 0, 0);
		_wbEdu.loadUrl("http://www.help-server.example/Mobile/rfidinspector/index.html");

	}

	/**
	 * Receives the progress callbacks that drive _pgbEdu.
	 */
	private class WebChromeClientClass extends WebChromeClient
	{
		// hides the progress bar once loading is complete
		@Override
		public void onProgressChanged(WebView view, int newProgress)
		{
			super.onProgressChanged(view, newProgress);

			// Progress runs from 0 to 100. At 100 the bar is hidden and nothing here shows it
			// again; each lower value is only logged under the tag PERCENT.
			if (newProgress == 100)
			{
				_pgbEdu.setVisibility(View.GONE);
			}
			else
			{
				Log.d("PERCENT", Integer.toString(newProgress));
			}
		}
	}

	@Override
	public void onBackPressed()
	{
		dismiss();
	}

	@Override
	public void onClick(View arg0)
	{
		dismiss();
	}

}
