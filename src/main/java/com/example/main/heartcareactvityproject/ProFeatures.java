/*
 * Shows a list of nine premium content entries and locks them behind a one-time Google Play in-app
 * purchase. The lock is the boolean "pro" in the "unlock" preferences, where true (the default)
 * means locked. onCreate builds the list with a placeholder click handler and starts the billing
 * connection. Once the "unlock.pro" product details arrive, loadAllSKUs swaps in a handler whose
 * locked rows launch the purchase flow. Results come back through onPurchasesUpdated and
 * handlePurchase, which write "pro" = false, consume the purchase and show a success dialog that
 * restarts the screen; the lifecycle callbacks reread the flag and show or hide the upgrade banner
 * to match.
 */
package com.example.main.heartcareactvityproject;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.ArrayList;
import java.util.List;

/**
 * setupBillingClient registers this activity as the billing client's listener, so purchase results
 * for this screen arrive in onPurchasesUpdated.
 */
public class ProFeatures extends Activity implements PurchasesUpdatedListener {
	TextView tv;
	ListView listView;
	ImageView imgback, imgabout;
	String[] category;
	/**
	 * Icons for rows 0 to 8, indexed by list position in MyAdapter.getView; the category string
	 * array must have no more than these nine entries, or getView would index past the end of this
	 * array.
	 */
	Integer[] img = {R.drawable.icon1, R.drawable.icon3,R.drawable.icon4,R.drawable.icon5,R.drawable.icon6,R.drawable.icon7,R.drawable.icon2,R.drawable.icon9,R.drawable.icon8,};

	BillingClient mBillingClient;

	SharedPreferences recentPaymentPref;
	/**
	 * Loaded from the "recentOrderId" key with an empty default; handlePurchase overwrites it with
	 * the order id or, failing that, the purchase token.
	 */
	String recentOrderId;
	SharedPreferences sp1;
	/**
	 * Lock state copied from "pro": true means locked and the banner shows, false means unlocked.
	 * Because it is static, every instance of this screen in the process shares one value, and it
	 * survives recreation through finish and restart.
	 */
	public static Boolean check1;
	MemoryCache memoryCache = new MemoryCache();

	LinearLayout linearpro;

	/**
	 * Upgrade banner and its divider; both are hidden together whenever check1 is false.
	 */
	LinearLayout proBanner;
	View proDivider;
	 @Override
	protected void onCreate(Bundle savedInstanceState)
	{
		   super.onCreate(savedInstanceState);
		   setContentView(R.layout.activity_pro_features);

		// The connection result arrives in a later callback after this method returns, by which
		// time listView is bound; loadAllSKUs depends on that.
		setupBillingClient();

		linearpro = findViewById(R.id.linearpro);
		linearpro.setOnClickListener(v->{
			startActivity(new Intent(ProFeatures.this,Unlock_pro_features.class));
		});

		 recentPaymentPref = getSharedPreferences("recentPaymentPref", MODE_PRIVATE);
		 recentOrderId = recentPaymentPref.getString("recentOrderId" , "");

		 sp1 = this.getSharedPreferences("unlock", Context.MODE_PRIVATE);
		 // Defaulting to true means a fresh install, where the key has never been written, counts
		 // as locked.
		 check1 = sp1.getBoolean("pro",true);

		 proBanner = findViewById(R.id.FrameLayout);
		 proDivider = findViewById(R.id.View);

		 if (check1 == false) {
			 proBanner.setVisibility(View.GONE);
			 proDivider.setVisibility(View.GONE);
		 } else {
			 proBanner.setVisibility(View.VISIBLE);
			 proDivider.setVisibility(View.VISIBLE);
		 }

		 listView = findViewById(R.id.listview);
		 category = getResources().getStringArray(R.array.category);

		 tv = findViewById(R.id.text_weightmeasure);
		 tv.setText("PRO Features");
		 imgabout = findViewById(R.id.promo);
		 imgback = findViewById(R.id.imgback);
		 imgback.setOnClickListener(v->onBackPressed());
		 imgabout.setOnClickListener(v->startActivity(new Intent(getApplicationContext(),Aboutus.class)));

		 MyAdapter ad = new MyAdapter(ProFeatures.this, R.layout.vitaminlist, category);
		 listView.setAdapter(ad);
		 // Placeholder handler used until the product details load. Unlocked rows open their
		 // screens, while locked rows only log, so tapping a locked row before billing is ready
		 // does nothing visible. Example: with check1 false, position 4 opens Diet with "key" 6.
		 listView.setOnItemClickListener((parent, view, position, id) ->{

			 Intent ip;

			 switch (position) {
				 case 0:
					 if(check1){
						 try {
							 Log.d("a","a"); }
						 catch(IllegalStateException e){
							 Log.e("A", "ERROR"+e);
							 Toast.makeText(ProFeatures.this,"Please add your google account",Toast.LENGTH_SHORT).show();

						 }

					 } else {
						 // Diet serves rows 0, 4 and 8, told apart by the "key" extra values 1, 6
						 // and 8.
						 ip = new Intent(ProFeatures.this, Diet.class);
						 ip.putExtra("key", 1);
						 startActivity(ip);
					 }
					 break;


				 case 1:
					 if(check1){
						 try {
							 Log.d("a","a");
						 }
						 catch(IllegalStateException e){
							 Log.e("A", "ERROR"+e);
							 Toast.makeText(ProFeatures.this,"Please add your google account",Toast.LENGTH_SHORT).show();

						 }
					 }
					 else {
					 startActivity(new Intent(ProFeatures.this, Home_remedies_for_healthy_heart_newpro.class));
					 }

					 break;


				 case 2:
					 if(check1){
						 try {

							 Log.d("a","a");
						 }
						 catch(IllegalStateException e){
							 Log.e("A", "ERROR"+e);
							 Toast.makeText(ProFeatures.this,"Please add your google account",Toast.LENGTH_SHORT).show();

						 }
					 }
					 else {
					 startActivity(new Intent(ProFeatures.this, Food_Prevent_Pro.class));}

					 break;



				 case 3:
					 if(check1){
						 try {
							 Log.d("a","a");
						 }
						 catch(IllegalStateException e){
							 Log.e("A", "ERROR"+e);
							 Toast.makeText(ProFeatures.this,"Please add your google account",Toast.LENGTH_SHORT).show();

						 }
					 }
					 else {
						 startActivity(new Intent(ProFeatures.this, Yoga_pro.class));}
					 break;



				 case 4:
					 if(check1){
						 try {

							 Log.d("a","a");
						 }
						 catch(IllegalStateException e){
							 Log.e("A", "ERROR"+e);
							 Toast.makeText(ProFeatures.this,"Please add your google account",Toast.LENGTH_SHORT).show();

						 }
					 }
					 else {
					 ip = new Intent(ProFeatures.this, Diet.class);
					 ip.putExtra("key", 6);
					 startActivity(ip);}
					 break;


				 case 5:
					 if(check1){
					 try {

						 Log.d("a","a");
					 }
					 catch(IllegalStateException e){
						 Log.e("A", "ERROR"+e);
						 Toast.makeText(ProFeatures.this,"Please add your google account",Toast.LENGTH_SHORT).show();

					 }
				 }
					 else {
						 startActivity(new Intent(ProFeatures.this, Food_Choice_Pro.class));
					 }
					 break;



				 case 6:
					 if(check1){
						 try {
							 Log.d("a","a");
						 }
						 catch(IllegalStateException e){
							 Log.e("A", "ERROR"+e);
							 Toast.makeText(ProFeatures.this,"Please add your google account",Toast.LENGTH_SHORT).show();
						 }
					 }
					 else {
						 startActivity(new Intent(ProFeatures.this, SevenDays.class));
					 }
					 break;






				 case 7:
					 if(check1){
						 try {
							 Log.d("a","a");
						 }catch(IllegalStateException e){
							 Log.e("A", "ERROR"+e);
							 Toast.makeText(ProFeatures.this,"Please add your google account",Toast.LENGTH_SHORT).show();

						 }
					 }
					 else {
						 startActivity(new Intent(ProFeatures.this, Food_to_eat_newpro.class));
					 }
					 break;


				 case 8:
					 if(check1){
						 try {
							 Log.d("a","a");
						 }
						 catch(IllegalStateException e){
							 Log.e("A", "ERROR"+e);
							 Toast.makeText(ProFeatures.this,"Please add your google account",Toast.LENGTH_SHORT).show();

						 }
					 }
					 else {
						 ip = new Intent(ProFeatures.this, Diet.class);
						 ip.putExtra("key", 8);
						 startActivity(ip);
					 }
					 break;

			 }

		 });

	}

	/**
	 * Rereads the flag on every start, so coming back from another screen or from the purchase
	 * flow shows the current lock state without recreating the activity.
	 */
	@Override public void onStart() {
		super.onStart();
		recentPaymentPref = getSharedPreferences("recentPaymentPref", MODE_PRIVATE);
		recentOrderId = recentPaymentPref.getString("recentOrderId" , "");

		sp1 = this.getSharedPreferences("unlock", Context.MODE_PRIVATE);
		check1 = sp1.getBoolean("pro",true);
		if (check1 == false) {
			proBanner.setVisibility(View.GONE);
			proDivider.setVisibility(View.GONE);
		} else {
			proBanner.setVisibility(View.VISIBLE);
			proDivider.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Repeats the onStart reload, so the banner also matches the stored flag whenever the screen
	 * regains focus.
	 */
	@Override protected void onResume() {
		super.onResume();
		recentPaymentPref = getSharedPreferences("recentPaymentPref", MODE_PRIVATE);
		recentOrderId = recentPaymentPref.getString("recentOrderId" , "");

		sp1 = this.getSharedPreferences("unlock", Context.MODE_PRIVATE);
		check1 = sp1.getBoolean("pro",true);
		if (check1 == false) {
			proBanner.setVisibility(View.GONE);
			proDivider.setVisibility(View.GONE);
		} else {
			proBanner.setVisibility(View.VISIBLE);
			proDivider.setVisibility(View.VISIBLE);
		}
	}







	/**
	 * Builds the client with this activity as the purchase listener; the billing library requires
	 * enablePendingPurchases before build.
	 */
	private void setupBillingClient() {
		mBillingClient = BillingClient.newBuilder(ProFeatures.this)
				.enablePendingPurchases()
				.setListener(this).build();
		mBillingClient.startConnection(new BillingClientStateListener() {
			@Override
			public void onBillingSetupFinished(BillingResult billingResult) {
				// Only a successful setup queries the product. On any other code, or after a
				// disconnect (whose callback is empty), the placeholder click handler from
				// onCreate stays in place.
				if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
					// The BillingClient is ready.
					loadAllSKUs();

				}

			}
			@Override
			public void onBillingServiceDisconnected() {
			}
		});
	}
	// calls when user finish payment lifecycle i.e. success, error -payment cancled, failed so on.
	@Override public void onPurchasesUpdated(BillingResult billingResult, List<com.android.billingclient.api.Purchase> purchases) {

		// On OK, every purchase is passed to handlePurchase, but the unlock and restart follow
		// only if at least one is in PURCHASED state. A purchase that is only pending therefore
		// leaves the screen locked.
		if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
			boolean purchased = false;
			if (purchases != null) {
				for (Purchase purchase : purchases) {
					if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
						purchased = true;
					}
					handlePurchase(purchase);
				}
			}
			// Calling finish and then starting the same intent recreates the screen, so onCreate
			// reads the new flag and the list opens content directly.
			if (purchased) {
				SharedPreferences.Editor editor = sp1.edit();
				editor.putBoolean("pro",false);
				editor.apply();
				check1 = false;
				ProFeatures.this.finish();
				startActivity(ProFeatures.this.getIntent());
			}
		} else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {

			Log.d("a","a");
		} else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
			SharedPreferences.Editor editor = sp1.edit();
			editor.putBoolean("pro",false);
			editor.apply();
			check1 = false;
		}

		// Runs for every response code, including cancellation, so the banner always matches
		// check1 after a result.
		if (check1 == false) {
			proBanner.setVisibility(View.GONE);
			proDivider.setVisibility(View.GONE);
		} else {
			proBanner.setVisibility(View.VISIBLE);
			proDivider.setVisibility(View.VISIBLE);
		}}


	/**
	 * Acts only on PURCHASED purchases; other states pass through untouched. For those it records
	 * an id, shows the success dialog and consumes the purchase.
	 */
	void handlePurchase(Purchase purchase) {
		if(purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED){

			// remember the order id, falling back to the purchase token
			recentOrderId=purchase.getOrderId();
			// Example: an order id of null or "" falls back to the purchase token, so
			// recentOrderId is non-empty whenever a token is present.
			if(recentOrderId == null || recentOrderId.isEmpty()){
				recentOrderId= purchase.getPurchaseToken();
			}

			// The dialog opens before consumption finishes, and its button also writes "pro" =
			// false, so unlocking does not wait on the consume result.
			paymentSuccessDailog();
			// consume the purchase so the item can be bought again
			ConsumeParams consumeParams = ConsumeParams.newBuilder()
					.setPurchaseToken(purchase.getPurchaseToken())
					.build();

			// Runs asynchronously once the consume request completes. Only an OK result writes the
			// flag; any other code is visible only through the logged debug message.
			ConsumeResponseListener consumeResponseListener = (billingResult, purchaseToken) -> {

				Log.i("ContentValues", billingResult.getDebugMessage());
				 if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){

					 // mark pro features as unlocked
					 SharedPreferences.Editor editor = sp1.edit();
					 editor.putBoolean("pro",false);
					 editor.apply();
				 }
			};

			mBillingClient.consumeAsync(consumeParams, consumeResponseListener);

		}

	}



	/**
	 * Queries the single in-app product "unlock.pro". When details come back, it replaces the
	 * list's click handler with one that can start the purchase.
	 */
	public void loadAllSKUs(){

		// A one-element list, so a successful non-empty result is expected to hold exactly that
		// product at index 0.
		ArrayList skuList = new ArrayList<> ();
		skuList.add("unlock.pro");
		SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
		params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
		mBillingClient.querySkuDetailsAsync(params.build(),
				(billingResult, skuDetailsList) -> {

					// Process the result.
					if ((billingResult.getResponseCode()==BillingClient.BillingResponseCode.OK) && skuDetailsList != null && !skuDetailsList.isEmpty()) {



						// Reached only when the query succeeded with at least one detail, so
						// get(0) below always has an element. This listener replaces the one set
						// in onCreate for the rest of the activity's life.
						listView.setOnItemClickListener((parent, view, position, id) -> {



							BillingFlowParams flowParams;
							Intent ip;

							switch (position) {
								case 0:
									if(check1){
										try {
											// The outcome of launchBillingFlow is not read here;
											// success, cancellation or failure arrives later in
											// onPurchasesUpdated. An IllegalStateException from
											// building or launching shows the toast asking the
											// user to add a Google account.
											flowParams = BillingFlowParams.newBuilder()
													.setSkuDetails(skuDetailsList.get(0))
													.build();
											mBillingClient.launchBillingFlow(ProFeatures.this, flowParams);}
										catch(IllegalStateException e){
											Log.e("A", "ERROR"+e);
											Toast.makeText(ProFeatures.this,"Please add your google account",Toast.LENGTH_SHORT).show();

										}

									} else {
										ip = new Intent(ProFeatures.this, Diet.class);
										ip.putExtra("key", 1);
										startActivity(ip);
									}
									break;




								case 1:
									if(check1){
										try {
											flowParams = BillingFlowParams.newBuilder()
													.setSkuDetails(skuDetailsList.get(0))
													.build();
											mBillingClient.launchBillingFlow(ProFeatures.this, flowParams);}
										catch(IllegalStateException e){
											Log.e("A", "ERROR"+e);
											Toast.makeText(ProFeatures.this,"Please add your google account",Toast.LENGTH_SHORT).show();

										}
									}
									else {
									startActivity(new Intent(ProFeatures.this, Home_remedies_for_healthy_heart_newpro.class));
									}

									break;





								case 2:
									if(check1){
										try {

											flowParams = BillingFlowParams.newBuilder()
													.setSkuDetails(skuDetailsList.get(0))
													.build();
											mBillingClient.launchBillingFlow(ProFeatures.this, flowParams);}
										catch(IllegalStateException e){
											Log.e("A", "ERROR"+e);
											Toast.makeText(ProFeatures.this,"Please add your google account",Toast.LENGTH_SHORT).show();

										}
									}
									else {
									// Unlike the placeholder handler, this branch passes a "key"
									// extra of 4; rows 3 and 5 below likewise pass 5 and 7.
									ip = new Intent(ProFeatures.this, Food_Prevent_Pro.class);
									ip.putExtra("key", 4);
									startActivity(ip);}
									break;


								case 3:
									if(check1){
										try {

											flowParams = BillingFlowParams.newBuilder()
													.setSkuDetails(skuDetailsList.get(0))
													.build();
											mBillingClient.launchBillingFlow(ProFeatures.this, flowParams);}
										catch(IllegalStateException e){
											Log.e("A", "ERROR"+e);
											Toast.makeText(ProFeatures.this,"Please add your google account",Toast.LENGTH_SHORT).show();

										}
									}
									else {
									ip = new Intent(ProFeatures.this, Yoga_pro.class);
									ip.putExtra("key", 5);
									startActivity(ip);}
									break;




								case 4:
									if(check1){
										try {

											flowParams = BillingFlowParams.newBuilder()
													.setSkuDetails(skuDetailsList.get(0))
													.build();
											mBillingClient.launchBillingFlow(ProFeatures.this, flowParams);}
										catch(IllegalStateException e){
											Log.e("A", "ERROR"+e);
											Toast.makeText(ProFeatures.this,"Please add your google account",Toast.LENGTH_SHORT).show();

										}
									}else{
									ip = new Intent(ProFeatures.this, Diet.class);
									ip.putExtra("key", 6);
									startActivity(ip);}

									break;


								case 5:
								if(check1){
									try {

										flowParams = BillingFlowParams.newBuilder()
												.setSkuDetails(skuDetailsList.get(0))
												.build();
										mBillingClient.launchBillingFlow(ProFeatures.this, flowParams);}
									catch(IllegalStateException e){
										Log.e("A", "ERROR"+e);
										Toast.makeText(ProFeatures.this,"Please add your google account",Toast.LENGTH_SHORT).show();

									}
								}
								else {

									ip = new Intent(ProFeatures.this, Food_Choice_Pro.class);
									ip.putExtra("key", 7);
									startActivity(ip);
								}
									break;



								case 6:
									if(check1){
										try {

											flowParams = BillingFlowParams.newBuilder()
													.setSkuDetails(skuDetailsList.get(0))
													.build();
											mBillingClient.launchBillingFlow(ProFeatures.this, flowParams);}
										catch(IllegalStateException e){
											Log.e("A", "ERROR"+e);
											Toast.makeText(ProFeatures.this,"Please add your google account",Toast.LENGTH_SHORT).show();

										}
									}
									else {
									startActivity(new Intent(ProFeatures.this, SevenDays.class));}
									break;






								case 7:
									if(check1){
										try {

											flowParams = BillingFlowParams.newBuilder()
													.setSkuDetails(skuDetailsList.get(0))
													.build();
											mBillingClient.launchBillingFlow(ProFeatures.this, flowParams);}
										catch(IllegalStateException e){
											Log.e("A", "ERROR"+e);
											Toast.makeText(ProFeatures.this,"Please add your google account",Toast.LENGTH_SHORT).show();

										}
									}
									else {
									startActivity(new Intent(ProFeatures.this, Food_to_eat_newpro.class));}
									break;


								case 8:
									if(check1){
										try {
											//call google new payment
											flowParams = BillingFlowParams.newBuilder()
													.setSkuDetails(skuDetailsList.get(0))
													.build();
											mBillingClient.launchBillingFlow(ProFeatures.this, flowParams);}
										catch(IllegalStateException e){
											Log.e("A", "ERROR"+e);
											Toast.makeText(ProFeatures.this,"Please add your google account",Toast.LENGTH_SHORT).show();

										}
									}
									else {
									ip = new Intent(ProFeatures.this, Diet.class);
									ip.putExtra("key", 8);
									startActivity(ip);}
									break;

							}

						});


					}

				});

	}

	/**
	 * Back does not call super. The CLEAR_TASK and NEW_TASK flags start MainActivity in a fresh
	 * task, which removes this screen from the back stack, and the "EXIT" extra is set to true.
	 */
	@Override
	public void onBackPressed() {
		memoryCache.clear();
		Intent start_i = new Intent(getApplicationContext(), MainActivity.class);
		start_i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
				Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
		start_i.putExtra("EXIT", true);
		startActivity(start_i);
	}

	private void paymentSuccessDailog() {
		// show comes before setContentView because AlertDialog installs its own layout when first
		// shown; setting the content afterwards replaces it with the custom layout, and
		// findViewById below then finds its views.
		AlertDialog dialog = new AlertDialog.Builder(ProFeatures.this).create();
		dialog.show();

		dialog.setContentView(R.layout.successful_pay_dialog);
		// Not cancelable, so only the Continue button closes it, and that button always runs the
		// unlock-and-restart steps.
		dialog.setCancelable(false);

		TextView Text1 = dialog.findViewById(R.id.Text1);
		Button btn = dialog.findViewById(R.id.ContinueButton);
		Text1.setVisibility(View.GONE);
		// Sets the banner from the current check1, then writes "pro" = false and restarts the
		// screen, so the recreated activity starts unlocked even if consumption has not yet
		// reported back.
		btn.setOnClickListener(v->{
			dialog.dismiss();
			if (check1 == false) {
				proBanner.setVisibility(View.GONE);
				proDivider.setVisibility(View.GONE);
			} else {
				proBanner.setVisibility(View.VISIBLE);
				proDivider.setVisibility(View.VISIBLE);
			}
			// Fetches the preferences again before editing, then applies the write asynchronously
			// ahead of the restart.
			sp1 = this.getSharedPreferences("unlock", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp1.edit();
			editor.putBoolean("pro",false);
			editor.apply();
			ProFeatures.this.finish();
			startActivity(ProFeatures.this.getIntent());
		});
	}
	/**
	 * Adapter that pairs each category string with the icon at the same position.
	 */
	private class MyAdapter extends ArrayAdapter<String> {

		public MyAdapter(Context context, int resource, String[] vitamin_category) {
			super(context, resource, vitamin_category);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call, so the convertView passed in is not reused; the
			// null parent means the row's root layout parameters are not applied.
			convertView = getLayoutInflater().inflate(R.layout.vitaminlist, null);
			TextView tv = convertView.findViewById(R.id.vitaminname);
			ImageView imageView = convertView.findViewById(R.id.appimg);
			// Example: position 2 shows R.drawable.icon4 beside category[2].
			imageView.setImageResource((img[position]));
			tv.setText(category[position]);
			return convertView;
		}
	}

}
