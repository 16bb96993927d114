/*
 * Shows the dietitian consultation page, where the user can buy a consultation, unlock pro
 * features, email an order and open support. The order number and instruction text are kept in the
 * "marlow" preferences and shown only when an order number is stored. Once the billing connection
 * is ready, loadAllSKUs rebinds the contact and unlock buttons to launch purchases. Purchase
 * results set the pro flag if pro is still locked and otherwise record the order, then restart the
 * page and consume the purchase.
 */
package com.example.main.heartcareactvityproject;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.example.main.heartcareactvityproject.consult_form_payment.Email_order_Details;
import com.example.main.heartcareactvityproject.contactus.Choose_Bussiness_support;

import java.util.ArrayList;
import java.util.List;

public class Consult extends Activity implements PurchasesUpdatedListener {

	ImageView about, back, button2, button;
	TextView orderid, info;
	BillingClient mBillingClient;

	SharedPreferences sp, sp1, mailpref;
	Boolean  check1;
	int  mailid;
	ImageView unlock,sendmail;
	String Info, appname,orderId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_consult);

		setupBillingClient();

		sendmail = findViewById(R.id.sendmail);
		unlock = findViewById(R.id.unlock);
		button2 = findViewById(R.id.contact2);
		button = findViewById(R.id.contact);

		// Unlock all feature
		sp1 = getSharedPreferences("unlock", 0);
		// check1 is true until pro is bought; false means pro is unlocked.
		check1 = sp1.getBoolean("pro", true);

		// mailpage prefrence
		mailpref = getSharedPreferences("mailpref", MODE_PRIVATE);
		mailid = mailpref.getInt("mailid", 0);

		appname = getResources().getString(R.string.app_name);
		sp = getSharedPreferences("marlow", 0);
		orderId = sp.getString("dietitian", "");
		Info = sp.getString("info", "");
		orderid = findViewById(R.id.orderid);
		info = findViewById(R.id.info);
		orderid.setText(orderId);
		info.setText(Info);
		// The order views stay visible only when an order number is stored; an empty string hides
		// both.
		if (orderId.equals("")) {
			orderid.setVisibility(View.GONE);
			info.setVisibility(View.GONE);
		} else{
			orderid.setVisibility(View.VISIBLE);
			info.setVisibility(View.VISIBLE);
		}
		about = findViewById(R.id.promo);
		back = findViewById(R.id.imgback);

		back.setOnClickListener(arg0 -> onBackPressed());

		about.setOnClickListener(arg0 -> {
			Intent i = new Intent(getApplicationContext(),
					Aboutus.class);
			startActivity(i);
		});

		// Does nothing until loadAllSKUs replaces it with the consultation purchase.
		button.setOnClickListener(v -> {
		});

		// Stores mail id 1 before opening the order email page.
		button2.setOnClickListener(v -> {
			mailid = 1;
			mailpref = getSharedPreferences("mailpref", MODE_PRIVATE);
			SharedPreferences.Editor editor = mailpref.edit();
			editor.putInt("mailid", mailid);
			editor.apply();
			Intent intent = new Intent(Consult.this,
					Email_order_Details.class);
			startActivity(intent);
		});

		// Before the product list loads, only a user who already has pro is sent on; a user
		// without pro gets no response.
		unlock.setOnClickListener(v -> {

			if (!check1) {
				Intent i = new Intent(Consult.this, ProFeatures.class);
				startActivity(i);
			}
		});

		sendmail.setOnClickListener(v -> {
			Intent i = new Intent(Consult.this, Choose_Bussiness_support.class);
			startActivity(i);
		});

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Unlock all feature (pro)
		sp1 = getSharedPreferences("unlock", 0);
		check1 = sp1.getBoolean("pro", true);
		// Runs after onCreate has found the unlock view, so the image swap always has a target.
		if (!check1) {
			unlock.setImageResource(R.drawable.go_to_pro_feature);
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 clears the stored order number and text; the TextViews keep their current
		// text until onCreate runs again.
		if (requestCode == 1) {
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("dietitian", "");
			editor.putString("info", "");
			editor.apply();
			orderId = sp.getString("dietitian", "");
			Info = sp.getString("info", "");

		}

	}
	private void setupBillingClient() {
		mBillingClient = BillingClient.newBuilder(this).enablePendingPurchases()
				.setListener(this).build();
		mBillingClient.startConnection(new BillingClientStateListener() {
			@Override
			public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
				// Product details are queried only after a successful connection, so the purchase
				// buttons stay inert if setup fails.
				if (billingResult.getResponseCode()
						== BillingClient.BillingResponseCode.OK) {
					// The BillingClient is ready.
					loadAllSKUs();
				}

			}

			@Override
			public void onBillingServiceDisconnected() {
			}
		});

	}



	@Override
	public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {
		// Which product was bought is decided by check1, not by the purchase. Example: with pro
		// still locked, any successful purchase unlocks pro; once pro is owned, the next one
		// records a consultation order.
		if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
				if (check1) {
					SharedPreferences.Editor editor = sp1.edit();
					editor.putBoolean("pro", false);
					editor.apply();
					check1 = false;
				} else {
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("dietitian", orderId);
					editor.putString("info", "you need to email this order number"
							+ " to our support team.Please press following Button to send us your order number :-");
					editor.apply();
					orderId = sp.getString("dietitian", " ");
					Info = sp.getString("info", " ");
					orderid.setVisibility(View.VISIBLE);
					info.setVisibility(View.VISIBLE);
				}
			// Restarting from the launching intent makes onCreate reread the preferences and
			// redraw the order views.
			finish();
			startActivity(getIntent());

			if (purchases != null) {
				for (Purchase purchase : purchases) {
					handlePurchase(purchase);
				}
			}
		} else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
			Log.d("a", "a");
		}
		else if (billingResult.getResponseCode() == 7) {
				if (check1) {
					SharedPreferences.Editor editor = sp1.edit();
					editor.putBoolean("pro", false);
					editor.apply();
					check1 = false;
				} else {
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("dietitian", orderId);
					editor.putString("info", "you need to email this order number"
							+ " to our support team.Please press following Button to send us your order number :-");
					editor.apply();
					orderId = sp.getString("dietitian", " ");
					Info = sp.getString("info", " ");
					orderid.setVisibility(View.VISIBLE);
					info.setVisibility(View.VISIBLE);
				}
		}
	}

	/**
	 * Consumes only PURCHASED purchases so the product can be bought again. The listener repeats
	 * the check1 branch, but it does not set check1 to false.
	 */
	void handlePurchase (Purchase purchases){
		if (purchases.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
			ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchases.getPurchaseToken()).build();
			ConsumeResponseListener listener = (billingResult, s) -> {
				if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
					// Handle the success of the consume operation.
						if (check1) {
							SharedPreferences.Editor editor = sp1.edit();
							editor.putBoolean("pro", false);
							editor.apply();
						}
						else {
							SharedPreferences.Editor editor = sp.edit();
							editor.putString("dietitian", orderId);
							editor.putString("info", "you need to email this order number" +
									" to our support team.Please press following Button to send us your order number :-");
							editor.apply();
							orderId = sp.getString("dietitian", " ");
							Info = sp.getString("info", " ");
							orderid.setVisibility(View.VISIBLE);
							info.setVisibility(View.VISIBLE);
						}
				}
			};
			mBillingClient.consumeAsync(consumeParams, listener);
		}
	}

	/**
	 * The query's product list is indexed by position. The unlock button uses index 1 and the
	 * contact button index 0, and a shorter list throws on click.
	 */
	public void loadAllSKUs() {
		List<String> skuList = new ArrayList<> ();
		skuList.add("dietitian.consultation");
		skuList.add("unlock.pro");

		SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
		params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
		mBillingClient.querySkuDetailsAsync(params.build(), (billingResult, skuDetailsList) -> {
				// Process the result.
				if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK  &&
						skuDetailsList != null) {
					// While pro is locked, a click starts the purchase flow; an
					// IllegalStateException shows a toast asking for a Google account. Once pro is
					// owned, the click opens the pro features page.
					unlock.setOnClickListener(v -> {
						if (check1) {
							try {
								BillingFlowParams flowParams = BillingFlowParams.newBuilder()
										.setSkuDetails(skuDetailsList.get(1))
										.build();
								mBillingClient.launchBillingFlow(Consult.this, flowParams);
							} catch (IllegalStateException e) {
								e.printStackTrace();
								Toast.makeText(Consult.this, "Please add your google account", Toast.LENGTH_SHORT).show();
							}
						} else {
							Intent i = new Intent(Consult.this, ProFeatures.class);
							startActivity(i);
						}
					});

				button.setOnClickListener(v -> {
					try {
						BillingFlowParams flowParams  = BillingFlowParams
								.newBuilder()
								.setSkuDetails(skuDetailsList.get(0))
								.build();
						mBillingClient
								.launchBillingFlow( Consult.this, flowParams);}
					catch (Exception ignored) {
						ignored.printStackTrace();
					}
				});

				}
			}
		);
	}

}
