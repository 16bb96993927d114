/*
 * Shows the heart-complication page with navigation, banner and interstitial ads, a rating prompt
 * and Play billing for in-app products. onCreate reads state from several SharedPreferences files
 * and wires the buttons. It then loads ads only while the payment flag still allows them. Pressing
 * back opens the rating dialog when the stored rate is 3, and otherwise shows a loaded
 * interstitial or closes the page. Billing results arrive in onPurchasesUpdated, which uses the
 * field k to pick which preference to change, restarts the activity on success and hands each
 * purchase to handlePurchase for consumption.
 */
package com.example.main.heartcareactvityproject;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsParams;
import com.example.main.heartcareactvityproject.consult_form_payment.Contact_Dietician_page;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import java.util.ArrayList;
import java.util.List;

public class Complication_of_heart extends Activity implements
		PurchasesUpdatedListener {

	private AdView mAdView1, mAdView2;

	ImageView promo;
	String Info;
	/**
	 * check mirrors "stop_add" in the "payment" file and check1 mirrors "pro" in the "unlock"
	 * file; both default to true, and a purchase sets them to false, so false means the product is
	 * owned.
	 */
	Boolean check, check1;
	BillingClient mBillingClient;
	SharedPreferences pref, pref1, sharedPreferences, sp, sp1, sp2;
	Button btn, btn1, btn3, btn4;
	/**
	 * k selects the purchase branch in onPurchasesUpdated and handlePurchase: 1 unlocks pro, 2
	 * stops ads, 3 records a dietitian order, 4 clears the diet-chart entry; with its initial 0,
	 * no branch matches and no preference changes.
	 */
	int flag, k = 0, rate, rate1;
	InterstitialAd mInterstitialAd;
	FrameLayout frameLayout;
	LinearLayout linearads1, linearads2, linearads3;
	String appname, applink = "https://play.google.com/store/apps/details?id=heart.care_diet.tips", orderId;
	ImageView img1;
	MemoryCache memoryCache = new MemoryCache();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_complication_of_heart);

		// The client is built before any view lookup, but the setup callback below is empty, so
		// nothing here waits on the connection.
		setupBillingClient();

		promo = findViewById(R.id.promo);
		ImageView imgback = findViewById(R.id.imgback);

		imgback.setOnClickListener(arg0 -> onBackPressed());
		sp = getSharedPreferences("marlow", 0);
		orderId = sp.getString("dietitian", "");
		Info = sp.getString("info", "");
		// sp and sp2 open the same "marlow" file, so the second pair of reads replaces the orderId
		// and Info just taken from the "dietitian" and "info" keys.
		sp2 = getSharedPreferences("marlow", 0);
		orderId = sp2.getString("diet.chart", "");
		Info = sp2.getString("info1", "");
		img1 = findViewById(R.id.img1);
		img1.setImageResource(R.drawable.complication_img);
		appname = getResources().getString(R.string.app_name);
		// rate ("key") decides in onBackPressed whether the rating dialog opens (only at 3); rate1
		// ("key1") decides whether the dialog uses the in-app review (0) or the store link.
		pref = getSharedPreferences("My Pref", MODE_PRIVATE);
		rate = pref.getInt("key", 0);
		rate1 = pref.getInt("key1", 0);
		sharedPreferences = getSharedPreferences("delay", MODE_PRIVATE);
		flag = sharedPreferences.getInt("ads", 1);
		pref1 = getSharedPreferences("payment", MODE_PRIVATE);
		check = pref1.getBoolean("stop_add", true);
		sp1 = getSharedPreferences("unlock", 0);
		check1 = sp1.getBoolean("pro", true);

		promo.setOnClickListener(v -> {
			Intent i = new Intent(Complication_of_heart.this,
					Aboutus.class);
			startActivity(i);
		});
		back_Activity = findViewById(R.id.back_Activity);
		back_Activity.setOnClickListener(view -> {
			Intent intent = new Intent(Complication_of_heart.this,
					Keep_heart_healthy.class);
			startActivity(intent);

			finish();
		});

		Next_Activity = findViewById(R.id.Next_Activity);
		Next_Activity.setOnClickListener(view -> {
			Intent intent = new Intent(Complication_of_heart.this,
					Activity8.class);
			startActivity(intent);

			finish();
		});
		System.gc();
		Runtime.getRuntime().gc();
		clearCache();
		btn = findViewById(R.id.btn);
		btn1 = findViewById(R.id.btn1);
		btn3 = findViewById(R.id.btn3);
		btn4 = findViewById(R.id.btn4);
		// btn and btn3 both store consult number 1 before opening the consultation page, while
		// btn1 stores 2; loadAllSKUs replaces these three listeners with billing flows when it
		// runs.
		btn.setOnClickListener(arg0 -> {
			SharedPreferences orderConsultPref = getSharedPreferences("orderConsultPref", MODE_PRIVATE);
			SharedPreferences.Editor editor = orderConsultPref.edit();
			editor.putInt("orderConsultNo", 1);
			editor.apply();
			Intent i = new Intent(Complication_of_heart.this,
					Contact_Dietician_page.class);
			startActivity(i);
		});
		btn1.setOnClickListener(arg0 -> {
			SharedPreferences orderConsultPref = getSharedPreferences("orderConsultPref", MODE_PRIVATE);
			SharedPreferences.Editor editor = orderConsultPref.edit();
			editor.putInt("orderConsultNo", 2);
			editor.apply();
			Intent i = new Intent(Complication_of_heart.this,
					Contact_Dietician_page.class);
			startActivity(i);

		});
		btn3.setOnClickListener(arg0 -> {
			SharedPreferences orderConsultPref = getSharedPreferences("orderConsultPref", MODE_PRIVATE);
			SharedPreferences.Editor editor = orderConsultPref.edit();
			editor.putInt("orderConsultNo", 1);
			editor.apply();
			Intent i = new Intent(Complication_of_heart.this,
					Contact_Dietician_page.class);
			startActivity(i);
		});
		btn4.setOnClickListener(arg0 -> {
			Intent i = new Intent(Complication_of_heart.this,
					ProFeatures.class);
			startActivity(i);
		});

		// Both ad containers start hidden; AdMethod.ShowAds receives linearads3 and may reveal it.
		linearads1 = findViewById(R.id.linearads1);
		linearads1.setVisibility(View.GONE);
		linearads3 = findViewById(R.id.linearads3);
		linearads3.setVisibility(View.GONE);

		// Ads load only while "stop_add" is still true; after the ad purchase, mInterstitialAd
		// stays null and back goes straight to finish().
		if (check) {
			frameLayout = findViewById(R.id.fl_adplaceholder);
			AdMethod.ShowAds(Complication_of_heart.this, frameLayout, linearads3);
			loadAd();
		}
	}


	/**
	 * Builds the rating dialog from the rateus layout and makes it non-cancelable, so only its
	 * four controls close it. Any exception while building it is printed and the page stays open.
	 */
	public void rateus() {
		try {
			final AlertDialog alert11 = new AlertDialog.Builder(Complication_of_heart.this)
					.create();
			alert11.show();
			alert11.setContentView(R.layout.rateus);
			alert11.setCancelable(false);
			final Button awesome, reason, x;
			awesome = alert11.findViewById(R.id.bawesome);
			reason = alert11.findViewById(R.id.breason);
			x = alert11.findViewById(R.id.blater);
			final LinearLayout ll = alert11.findViewById(R.id.StarLinear);
			// The star row and the awesome button act the same way. With rate1 at 0 they start the
			// in-app review; otherwise they store rate 4 so the dialog won't open on the next back
			// press, close the page and open applink in a viewer.
			ll.setOnClickListener(arg0 -> {

				if (rate1 == 0) {
					showRateApp();
					alert11.dismiss();
				} else {
					alert11.dismiss();
					finish();
					rate = 4;
					pref = getSharedPreferences("My Pref", MODE_PRIVATE);
					SharedPreferences.Editor editor = pref.edit();
					editor.putInt("key", rate);
					editor.apply();
					Uri uri = Uri.parse(applink);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
				}
			});
			awesome.setOnClickListener(arg0 -> {
				if (rate1 == 0) {
					showRateApp();
					alert11.dismiss();
				} else {
					alert11.dismiss();
					finish();
					rate = 4;
					pref = getSharedPreferences("My Pref", MODE_PRIVATE);
					SharedPreferences.Editor editor = pref.edit();
					editor.putInt("key", rate);
					editor.apply();
					Uri uri = Uri.parse(applink);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);

				}
			});
			// Storing 4 keeps the dialog from opening again, because onBackPressed only asks when
			// rate is 3.
			reason.setOnClickListener(arg0 -> {

				alert11.dismiss();
				finish();
				rate = 4;
				pref = getSharedPreferences("My Pref", MODE_PRIVATE);
				SharedPreferences.Editor editor = pref.edit();
				editor.putInt("key", rate);
				editor.apply();

			});
			// Later resets the stored rate to 0 instead of 4, which also keeps the dialog from
			// opening on the next back press.
			x.setOnClickListener(arg0 -> {
				finish();
				rate = 0;
				pref = getSharedPreferences("My Pref", MODE_PRIVATE);
				SharedPreferences.Editor editor = pref.edit();
				editor.putInt("key", rate);
				editor.apply();
				alert11.dismiss();
			});
		} catch (Exception ignored) {
			ignored.printStackTrace();
		}
	}

	/**
	 * Asks the Play review API for a ReviewInfo and launches the review flow with it; the outcome
	 * is stored in "key1", which rateus reads on the next visit.
	 */
	public void showRateApp() {
		final ReviewManager manager = ReviewManagerFactory.create(this);
		Task<ReviewInfo> request = manager.requestReviewFlow();
		request.addOnCompleteListener(task -> {
			if (task.isSuccessful()) {
				// We got the ReviewInfo object
				ReviewInfo reviewInfo = task.getResult();
				Task<Void> flow = manager.launchReviewFlow(Complication_of_heart.this,
						reviewInfo);
				// A successful flow stores 3 and a failed one 0, then closes the page. When rate1
				// is 3, rateus sends the user to applink instead of starting another review.
				flow.addOnCompleteListener(task1 -> {
					if (task1.isSuccessful()) {
						rate1 = 3;
					} else {
						rate1 = 0;
					}
					pref = getSharedPreferences("My Pref", MODE_PRIVATE);
					SharedPreferences.Editor editor = pref.edit();
					editor.putInt("key1", rate1);
					editor.apply();
					finish();
				});
			} else {
				// A failed request only resets the in-memory value; nothing is saved and the page
				// stays open.
				rate1 = 0;
			}
		});
	}

	/**
	 * Example: with "key" stored as 3, back opens the dialog and no interstitial is shown; with
	 * any other value the interstitial path runs.
	 */
	@Override
	public void onBackPressed() {
		if (rate == 3) {
			rateus();
		} else {
			showInterstitial();
		}
		clearCache();
	}

	public void clearCache() {
		memoryCache.clear();
	}

	/**
	 * Rereads both purchase flags each time the page becomes visible, but ads already shown in
	 * onCreate are not removed here.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		// Payment prefrence(stop ads)
		pref1 = getSharedPreferences("payment", MODE_PRIVATE);
		check = pref1.getBoolean("stop_add", true);
		// Unlock all feature (pro)
		sp1 = getSharedPreferences("unlock", 0);
		check1 = sp1.getBoolean("pro", true);
	}

	// billing purchase

	private void setupBillingClient() {

		mBillingClient = BillingClient.newBuilder(this).enablePendingPurchases()
				.setListener(this).build();
		mBillingClient.startConnection(new BillingClientStateListener() {
			@Override
			public void onBillingSetupFinished(
					@NonNull BillingResult billingResult) {

			}

			@Override
			public void onBillingServiceDisconnected() {
			}
		});

	}

	/**
	 * Only OK and ITEM_ALREADY_OWNED change preferences. OK also closes and restarts the page from
	 * its launching intent so onCreate rereads the flags, and then consumes each returned
	 * purchase.
	 */
	@Override
	public void onPurchasesUpdated(BillingResult billingResult,
			@Nullable List<Purchase> purchases) {
		if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
			// The ad and pro flags are written only while still true, so a second purchase result
			// doesn't rewrite them.
			if (k == 2) {
				if (check) {
					SharedPreferences.Editor editor = pref1.edit();
					editor.putBoolean("stop_add", false);
					editor.apply();
				}
			} else if (k == 1) {
				if (check1) {
					SharedPreferences.Editor editor = sp1.edit();
					editor.putBoolean("pro", false);
					editor.apply();
				}
			} else if (k == 3) {
				// Writes back the current orderId field as the stored order number together with
				// the instruction text, then rereads both fields.
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("dietitian", orderId);
				editor.putString("info",
						"you need to email this order number to our support team.Please press following Button to send us your order number :-");
				editor.apply();
				orderId = sp.getString("dietitian", " ");
				Info = sp.getString("info", " ");
			} else if (k == 4) {
				SharedPreferences.Editor editor = sp2.edit();
				editor.putString("diet.chart", "");
				editor.putString("info1", "");
				editor.apply();
				orderId = sp2.getString("diet.chart", "");
				Info = sp2.getString("info1", "");
			}
			finish();
			startActivity(getIntent());
			// A null purchase list is skipped, so nothing is consumed for this result.
			if (purchases != null) {
				for (Purchase purchase : purchases) {
					handlePurchase(purchase);
				}
			}
		} else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
			Log.d("a", "a");

		} else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
			if (k == 2) {
				if (check) {
					SharedPreferences.Editor editor = pref1.edit();
					editor.putBoolean("stop_add", false);
					editor.apply();
				}

			} else if (k == 1) {
				if (check1) {
					SharedPreferences.Editor editor = sp1.edit();
					editor.putBoolean("pro", false);
					editor.apply();
				}
			} else if (k == 3) {
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("dietitian", orderId);
				editor.putString("info",
						"you need to email this order number to our support team.Please press following Button to send us your order number :-");
				editor.apply();
				orderId = sp.getString("dietitian", " ");
				Info = sp.getString("info", " ");
			} else if (k == 4) {
				SharedPreferences.Editor editor = sp2.edit();
				editor.putString("diet.chart", "");
				editor.putString("info1", "");
				editor.apply();
				orderId = sp2.getString("diet.chart", "");
				Info = sp2.getString("info1", "");
			}
		}
	}

	/**
	 * Only PURCHASED purchases are consumed, so pending ones are skipped. Consuming lets a product
	 * be bought again, and the listener repeats the k-based preference writes once the consume
	 * reports OK.
	 */
	void handlePurchase(Purchase purchases) {
		if (purchases.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
			ConsumeParams consumeParams = ConsumeParams.newBuilder()
					.setPurchaseToken(purchases.getPurchaseToken()).build();
			ConsumeResponseListener listener = (billingResult, s) -> {
				if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
					if (k == 2) {
						if (check) {
							SharedPreferences.Editor editor = pref1.edit();
							editor.putBoolean("stop_add", false);
							editor.apply();
						}
					} else if (k == 1) {
						if (check1) {
							SharedPreferences.Editor editor = sp1.edit();
							editor.putBoolean("pro", false);
							editor.apply();
						}
					} else if (k == 3) {
						SharedPreferences.Editor editor = sp.edit();
						editor.putString("dietitian", orderId);
						editor.putString("info",
								"you need to email this order number to our support team.Please press following Button to send us your order number :-");
						editor.apply();
						orderId = sp.getString("dietitian", " ");
						Info = sp.getString("info", " ");
					} else if (k == 4) {
						SharedPreferences.Editor editor = sp2.edit();
						editor.putString("diet.chart", "");
						editor.putString("info1", "");
						editor.apply();
						orderId = sp2.getString("diet.chart", "");
						Info = sp2.getString("info1", "");
					}
				}
			};
			mBillingClient.consumeAsync(consumeParams, listener);
		}
	}

	/**
	 * Queries details for four in-app product IDs and, on an OK non-null result, rebinds btn, btn3
	 * and btn1 to launch billing flows. The chosen item is picked by its position in the returned
	 * list, not by ID.
	 */
	public void loadAllSKUs() {
		List<String> skuList = new ArrayList<>();
		skuList.add("dietitian.consultation");
		skuList.add("diet.chart");
		skuList.add("stop.ads");
		skuList.add("unlock.pro");
		SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
		params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
		mBillingClient.querySkuDetailsAsync(
				params.build(), (billingResult, skuDetailsList) -> {
					// Process the result.
					if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
							&& skuDetailsList != null) {
						// btn and btn3 both buy the item at index 1. A list shorter than two
						// throws on click, which the catch only prints.
						btn.setOnClickListener(v -> {
							try {
								BillingFlowParams flowParams = BillingFlowParams
										.newBuilder()
										.setSkuDetails(skuDetailsList.get(1))
										.build();
								mBillingClient
										.launchBillingFlow(Complication_of_heart.this,
												flowParams);
							} catch (Exception ignored) {
								ignored.printStackTrace();
							}
						});

						btn3.setOnClickListener(v -> {
							try {
								BillingFlowParams flowParams = BillingFlowParams
										.newBuilder()
										.setSkuDetails(skuDetailsList.get(1))
										.build();
								mBillingClient
										.launchBillingFlow(Complication_of_heart.this,
												flowParams);
							} catch (Exception ignored) {
								ignored.printStackTrace();
							}
						});

						// btn1 buys the item at index 0.
						btn1.setOnClickListener(v -> {
							try {
								BillingFlowParams flowParams = BillingFlowParams
										.newBuilder()
										.setSkuDetails(skuDetailsList.get(0))
										.build();
								mBillingClient
										.launchBillingFlow(Complication_of_heart.this,
												flowParams);
							} catch (Exception ignored) {
								ignored.printStackTrace();
							}
						});
					}
				});
	}

	TextView back_Activity;
	TextView Next_Activity;

	/**
	 * With no loaded ad the page closes at once; otherwise closing waits for the ad callbacks set
	 * in loadAd.
	 */
	private void showInterstitial() {
		if (mInterstitialAd != null) {
			mInterstitialAd.show(Complication_of_heart.this);
		} else {
			finish();
		}
	}

	/**
	 * Loads one interstitial with the ad unit ID from resources; the callbacks below close the
	 * page after it is dismissed or fails to show. Each case clears the field so the same ad is
	 * never shown twice.
	 */
	private void loadAd() {
		AdRequest adRequest = new AdRequest.Builder().build();
		InterstitialAd.load(Complication_of_heart.this,
				getString(R.string.interstitial_full_screen), adRequest,
				new InterstitialAdLoadCallback() {
					@Override
					public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
						mInterstitialAd = interstitialAd;
						mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
							@Override
							public void onAdDismissedFullScreenContent() {
								finish();
								mInterstitialAd = null;
								Log.d("TAG", "The ad was dismissed.");
							}

							@Override
							public void onAdFailedToShowFullScreenContent(AdError adError) {
								mInterstitialAd = null;
								finish();
								Log.d("TAG", "The ad failed to show.");
							}

							@Override
							public void onAdShowedFullScreenContent() {
								Log.d("TAG", "The ad was shown.");
							}
						});
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
