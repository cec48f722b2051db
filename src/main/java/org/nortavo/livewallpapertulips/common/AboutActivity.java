/*
 * Shows an about screen whose buttons open outside pages through ACTION_VIEW intents. When
 * launched with the action "<package name>.SHARE_APP", it instead sends a plain-text share holding
 * the app's store link and closes at once, without loading a layout. Subclasses report whether
 * they are the full version, which hides the upgrade button, and give the package name that button
 * links to. The activity listens to its own clicks, and onClick picks the target by view id.
 */
package org.nortavo.livewallpapertulips.common;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

public abstract class AboutActivity extends Activity implements
		View.OnClickListener {

	private Button btnWebSite;
	private Button btnFullVersion;

	protected abstract Boolean isFullVersion();

	protected abstract String getFullVersionPackageName();

	public AboutActivity() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		String action = getIntent().getAction();
		// The action string is built from the running package name, so each app built on this
		// class answers its own share action. A null action, as on a plain launch, falls through
		// to the about screen.
		if (action != null && action.equals(getPackageName() + ".SHARE_APP")) {
			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			Resources resources = getResources();
			String text = "https://market.android.com/details?id=" + getPackageName();
			sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, text);
			sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, resources.getString(R.string.share_subject));
			startActivity(sharingIntent);
			// The lifecycle still requires super.onCreate before finish(). No content view is set,
			// so the share target opens with nothing shown behind it.
			super.onCreate(savedInstanceState);
			finish();
		} else {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.about);
			btnWebSite = (Button) findViewById(R.id.btnWebSite);		
			btnFullVersion = (Button) findViewById(R.id.btnFullVersion);
	
			btnWebSite.setOnClickListener(this);
			btnFullVersion.setOnClickListener(this);
			// The Boolean is unboxed here, so subclasses must never return null.
			if (isFullVersion())
				btnFullVersion.setVisibility(View.GONE);
			
			ImageView imgFacebook = (ImageView) findViewById(R.id.imgFacebook);		
			ImageView imgTwitter = (ImageView) findViewById(R.id.imgTwitter);
			ImageView imgPlus = (ImageView) findViewById(R.id.imgPlus);
			
			// The social icons are optional in the layout. Listeners are attached only when all
			// three are found, so a layout missing any one of them leaves all three unclickable.
			if (imgFacebook != null && imgTwitter != null && imgPlus != null) {
				
				imgFacebook.setOnClickListener(this);
				imgTwitter.setOnClickListener(this);
				imgPlus.setOnClickListener(this);
			}
		}
	}

	@Override
	public void onClick(View view) {
		// The checks are separate ifs, but the ids are distinct, so at most one branch starts an
		// activity per click.
		if (view.getId() == R.id.btnWebSite) {
			Uri url = Uri.parse(getResources().getString(R.string.site_url));
			Intent intent = new Intent(Intent.ACTION_VIEW, url);
			startActivity(intent);
		}
		if (view.getId() == R.id.btnFullVersion) {
			Intent i = new Intent(Intent.ACTION_VIEW);
			// If no installed app handles market: URIs, startActivity throws
			// ActivityNotFoundException.
			i.setData(Uri.parse("market://details?id=" + getFullVersionPackageName()));
			startActivity(i);
		}
		if (view.getId() == R.id.imgTwitter) {
			Uri url = Uri.parse("http://twitter.com/#!/ExampleStudio");
			Intent intent = new Intent(Intent.ACTION_VIEW, url);
			startActivity(intent);
		}
		if (view.getId() == R.id.imgFacebook) {
			Uri url = Uri.parse("http://www.facebook.com/pages/Example-Studio/000000000000000?sk=wall");
			Intent intent = new Intent(Intent.ACTION_VIEW, url);
			startActivity(intent);			
		}
		if (view.getId() == R.id.imgPlus) {
			Uri url = Uri.parse("https://plus.google.com/000000000000000000000/posts");
			Intent intent = new Intent(Intent.ACTION_VIEW, url);
			startActivity(intent);			
		}		

	}

}
