/*
 * Fills one plan screen from string resources chosen by the int extra "key" of the launching
 * intent, then wires the back and about buttons. Key 1 fills every meal row. Keys 3 to 8 keep only
 * the first row with a single text block and hide the rest. Keys 21 to 27 hide the first row and
 * fill the six later meals from the week strings. A key with no branch, such as 2, or a missing
 * "key" read as 0, leaves the layout's default texts and visibility.
 */
package com.example.main.heartcareactvityproject;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Diet extends Activity {
    /**
     * Selector from the intent extra; only 1, 3 to 8 and 21 to 27 have branches.
     */
    int key;
    TextView dayname, earlymorning, breakfast, midmorn, lunch, eveningsnacks, dinner, postdinner, tv;
    ImageView imgback,imgearly, imgabout;
    /**
     * Meal rows, hidden per key: the single-text plans hide ll2 to ll7, and the weekly plans hide
     * ll1.
     */
    LinearLayout ll1,ll2,ll3,ll4,ll5,ll6,ll7;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diet);
        tv= findViewById(R.id.text_weightmeasure);
        dayname = findViewById(R.id.dayname);
        earlymorning=findViewById(R.id.earlymorning);
        breakfast=findViewById(R.id.breakfast);
        midmorn=findViewById(R.id.midmorn);
        lunch=findViewById(R.id.lunch);
        eveningsnacks=findViewById(R.id.eveningsnacks);
        dinner=findViewById(R.id.dinner);
        postdinner=findViewById(R.id.postdinner);
        ll1=findViewById(R.id.ll1);
        ll2=findViewById(R.id.ll2);
        ll3=findViewById(R.id.ll3);
        ll4=findViewById(R.id.ll4);
        ll5=findViewById(R.id.ll5);
        ll6=findViewById(R.id.ll6);
        ll7=findViewById(R.id.ll7);
        imgearly=findViewById(R.id.imgearly);
        // The header text is the same for every key.
        tv.setText("PRO Features");
        Intent intent=getIntent();
        // getExtras() is null when the intent carries no extras, so callers must pass a bundle;
        // getInt returns 0 when only "key" is absent.
        key=intent.getExtras().getInt("key");

         if (key==1)
         {
             // Key 1 is the only branch that sets all eight text views, diet10 to diet17, and
             // hides nothing.
             dayname.setText(getResources().getString(R.string.diet10));
             earlymorning.setText(getResources().getString(R.string.diet11));
             breakfast.setText(getResources().getString(R.string.diet12));
             midmorn.setText(getResources().getString(R.string.diet13));
             lunch.setText(getResources().getString(R.string.diet14));
             eveningsnacks.setText(getResources().getString(R.string.diet15));
             dinner.setText(getResources().getString(R.string.diet16));
             postdinner.setText(getResources().getString(R.string.diet17));
         }
       else  if(key==3)
         {
             dayname.setText(getResources().getString(R.string.diet30));
             // Html.fromHtml renders the markup in diet31 as styled text. Keys 3, 5 and 7 use it,
             // while 4, 6 and 8 set the string as plain text.
             earlymorning.setText(Html.fromHtml(getResources().getString(R.string.diet31)));
             // Only the early-morning text view stays in use, so its image and the six other rows
             // are removed; GONE also frees the space they took.
             imgearly.setVisibility(View.GONE);
             ll2.setVisibility(View.GONE);
             ll3.setVisibility(View.GONE);
             ll4.setVisibility(View.GONE);
             ll5.setVisibility(View.GONE);
             ll6.setVisibility(View.GONE);
             ll7.setVisibility(View.GONE);
         }
        else  if(key==4)
        {
            dayname.setText(getResources().getString(R.string.diet40));
            // Plain text here, so any tags in diet41 would show literally.
            earlymorning.setText(getResources().getString(R.string.diet41));
            imgearly.setVisibility(View.GONE);
            ll2.setVisibility(View.GONE);
            ll3.setVisibility(View.GONE);
            ll4.setVisibility(View.GONE);
            ll5.setVisibility(View.GONE);
            ll6.setVisibility(View.GONE);
            ll7.setVisibility(View.GONE);
        }
        else  if(key==5)
        {
            // Follows the key 3 pattern: diet50 heads the screen and diet51 goes through fromHtml.
            dayname.setText(getResources().getString(R.string.diet50));
            earlymorning.setText(Html.fromHtml(getResources().getString(R.string.diet51)));
            imgearly.setVisibility(View.GONE);
            ll2.setVisibility(View.GONE);
            ll3.setVisibility(View.GONE);
            ll4.setVisibility(View.GONE);
            ll5.setVisibility(View.GONE);
            ll6.setVisibility(View.GONE);
            ll7.setVisibility(View.GONE);
        }
        else  if(key==6)
        {
            // Plain-text variant like key 4, from diet60 and diet61.
            dayname.setText(getResources().getString(R.string.diet60));
            earlymorning.setText(getResources().getString(R.string.diet61));
            imgearly.setVisibility(View.GONE);
            ll2.setVisibility(View.GONE);
            ll3.setVisibility(View.GONE);
            ll4.setVisibility(View.GONE);
            ll5.setVisibility(View.GONE);
            ll6.setVisibility(View.GONE);
            ll7.setVisibility(View.GONE);
        }
        else  if(key==7)
        {
            // Key 7 breaks the dietN0/dietN1 naming and takes its title and HTML body from
            // make_food1 and make_food2.
            dayname.setText(getResources().getString(R.string.make_food1));
            earlymorning.setText(Html.fromHtml(getResources().getString(R.string.make_food2)));
            imgearly.setVisibility(View.GONE);
            ll2.setVisibility(View.GONE);
            ll3.setVisibility(View.GONE);
            ll4.setVisibility(View.GONE);
            ll5.setVisibility(View.GONE);
            ll6.setVisibility(View.GONE);
            ll7.setVisibility(View.GONE);
        }
        else  if(key==8)
        {
            // Key 8 returns to the naming rule: diet80 and diet81, as plain text.
            dayname.setText(getResources().getString(R.string.diet80));
            earlymorning.setText(getResources().getString(R.string.diet81));
            imgearly.setVisibility(View.GONE);
            ll2.setVisibility(View.GONE);
            ll3.setVisibility(View.GONE);
            ll4.setVisibility(View.GONE);
            ll5.setVisibility(View.GONE);
            ll6.setVisibility(View.GONE);
            ll7.setVisibility(View.GONE);
        }
        else  if(key==21)
        {
            // Weekly plans hide ll1, leave earlymorning unset, and fill dayname and the six later
            // meals. Resource names are week, then key minus 20, then a slot digit. For example,
            // key 21 uses week10 for the title and week11 to week16 for breakfast through
            // postdinner.
            ll1.setVisibility(View.GONE);
            dayname.setText(getResources().getString(R.string.week10));
            breakfast.setText(getResources().getString(R.string.week11));
            midmorn.setText(getResources().getString(R.string.week12));
            lunch.setText(getResources().getString(R.string.week13));
            eveningsnacks.setText(getResources().getString(R.string.week14));
            dinner.setText(getResources().getString(R.string.week15));
            postdinner.setText(getResources().getString(R.string.week16));
        }
        else  if(key==22)
        {
            ll1.setVisibility(View.GONE);
            // Key 22 maps to week20 through week26 by that rule.
            dayname.setText(getResources().getString(R.string.week20));
            breakfast.setText(getResources().getString(R.string.week21));
            midmorn.setText(getResources().getString(R.string.week22));
            lunch.setText(getResources().getString(R.string.week23));
            eveningsnacks.setText(getResources().getString(R.string.week24));
            dinner.setText(getResources().getString(R.string.week25));
            postdinner.setText(getResources().getString(R.string.week26));
        }
        else  if(key==23)
        {
            ll1.setVisibility(View.GONE);
            dayname.setText(getResources().getString(R.string.week30));
            breakfast.setText(getResources().getString(R.string.week31));
            midmorn.setText(getResources().getString(R.string.week32));
            lunch.setText(getResources().getString(R.string.week33));
            eveningsnacks.setText(getResources().getString(R.string.week34));
            dinner.setText(getResources().getString(R.string.week35));
            postdinner.setText(getResources().getString(R.string.week36));
        }
        else  if(key==24)
        {
            ll1.setVisibility(View.GONE);
            // Key 24 keeps the same six-meal order, so week43 lands in lunch.
            dayname.setText(getResources().getString(R.string.week40));
            breakfast.setText(getResources().getString(R.string.week41));
            midmorn.setText(getResources().getString(R.string.week42));
            lunch.setText(getResources().getString(R.string.week43));
            eveningsnacks.setText(getResources().getString(R.string.week44));
            dinner.setText(getResources().getString(R.string.week45));
            postdinner.setText(getResources().getString(R.string.week46));
        }
        else  if(key==25)
        {
            ll1.setVisibility(View.GONE);
            dayname.setText(getResources().getString(R.string.week50));
            breakfast.setText(getResources().getString(R.string.week51));
            midmorn.setText(getResources().getString(R.string.week52));
            lunch.setText(getResources().getString(R.string.week53));
            eveningsnacks.setText(getResources().getString(R.string.week54));
            dinner.setText(getResources().getString(R.string.week55));
            postdinner.setText(getResources().getString(R.string.week56));
        }
        else  if(key==26)
        {
            ll1.setVisibility(View.GONE);
            // Key 26 puts week60 in the title and week66 in the post-dinner slot.
            dayname.setText(getResources().getString(R.string.week60));
            breakfast.setText(getResources().getString(R.string.week61));
            midmorn.setText(getResources().getString(R.string.week62));
            lunch.setText(getResources().getString(R.string.week63));
            eveningsnacks.setText(getResources().getString(R.string.week64));
            dinner.setText(getResources().getString(R.string.week65));
            postdinner.setText(getResources().getString(R.string.week66));
        }
        else  if(key==27)
        {
            ll1.setVisibility(View.GONE);
            // Key 27 is the highest handled key and uses week70 to week76.
            dayname.setText(getResources().getString(R.string.week70));
            breakfast.setText(getResources().getString(R.string.week71));
            midmorn.setText(getResources().getString(R.string.week72));
            lunch.setText(getResources().getString(R.string.week73));
            eveningsnacks.setText(getResources().getString(R.string.week74));
            dinner.setText(getResources().getString(R.string.week75));
            postdinner.setText(getResources().getString(R.string.week76));
        }



        // Looked up after the key branches, so these buttons are wired for every key, including
        // keys with no branch.
        imgabout = findViewById(R.id.promo);
        imgback = findViewById(R.id.imgback);


        imgback.setOnClickListener(v -> {
            // Back leaves this screen as the system back button would.
            onBackPressed();
        });

        imgabout.setOnClickListener(v -> {
            // Built with the application context rather than this activity, as Contact also does.
            Intent intent1 = new Intent(getApplicationContext(), Aboutus.class);


            startActivity(intent1);
        });

    }
}
