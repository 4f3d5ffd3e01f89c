/*
 * Shows the signed-in user's wallet balances and links out to money, transaction, referral and
 * tutorial screens, but only when a connection is available. Without one, it shows a blocking
 * dialog that relaunches the screen. The wallet node Wallet/<uid> is read twice: a one-time read
 * fills in a missing "totalplayed" entry from the user's statistics, and a live listener
 * re-renders the three balance texts on every change. The tutorial buttons each fetch a link from
 * a Rules child on click and open it in a viewer app. The other buttons just start other
 * activities.
 */
package play.team.khelaghor.khelolegend.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.text.DecimalFormat;

import play.team.khelaghor.khelolegend.Common.Common;
import play.team.khelaghor.khelolegend.Model.Wallet_Class;
import play.team.khelaghor.khelolegend.Model.YoutubeChannelLinkClass;
import play.team.khelaghor.khelolegend.R;

public class MyWallet extends AppCompatActivity {

    Toolbar mywallet_toolbar;
    /**
     * Java's DecimalFormat takes its grouping size from the digits after the last separator, so
     * this pattern groups by threes, e.g. 1234567 formats as "1,234,567".
     */
    DecimalFormat myFormatter = new DecimalFormat("#,##,###");
    /**
     * mywallet and rulesdb are set in onCreate; mymatches is set only when the wallet lacks
     * "totalplayed".
     */
    DatabaseReference mywallet, mymatches, rulesdb;
    TextView currentamount, w_deposited, w_winning, bonush_text;
    LinearLayout check_transaction, withdraw_new_button, add_more, join_tutorial, refer_and_earn, watch_tutorial, room_tutorial, send_message;
    /**
     * Created only in the offline branch of onCreate.
     */
    Dialog dialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wallet);
        // Every view lookup and listener below is set up only inside this branch, so offline these
        // fields stay null and the screen shows just the dialog.
        if (Common.isConnectedToINternet(MyWallet.this)) {
            mywallet_toolbar = findViewById(R.id.my_wallet_appbar);
            setSupportActionBar(mywallet_toolbar);
            getSupportActionBar().setTitle("My Wallet");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // getCurrentUser() returns null when nobody is signed in, so this screen must only be
            // opened after sign-in.
            mywallet = FirebaseDatabase.getInstance().getReference("Wallet").child(FirebaseAuth.getInstance().getCurrentUser().getUid());
            rulesdb = FirebaseDatabase.getInstance().getReference("Rules");
            currentamount = findViewById(R.id.current_amount);
            w_deposited = findViewById(R.id.w_deposited);
            w_winning = findViewById(R.id.w_winning);
            bonush_text = findViewById(R.id.bonush_text);
            add_more = findViewById(R.id.add_more);
            withdraw_new_button = findViewById(R.id.withdraw_new_button);
            refer_and_earn = findViewById(R.id.refer_and_earn);
            watch_tutorial = findViewById(R.id.add_watch_tutorial);
            room_tutorial = findViewById(R.id.room_watch_tutorial);
            join_tutorial = findViewById(R.id.watch_tutorial);
            send_message = findViewById(R.id.send_message);

            // Opens a fixed address with ACTION_VIEW, letting the system choose the app that
            // handles it.
            send_message.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://t.me/examplechannel"));
                    startActivity(intent);
                }
            });


            watch_tutorial.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each click does a fresh one-time read of the Rules child keyed "04" rather
                    // than caching it, so an edited link takes effect on the next tap.
                    rulesdb.child("04").addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                            YoutubeChannelLinkClass youtubeChannelLinkClass = dataSnapshot.getValue(YoutubeChannelLinkClass.class);

                            Intent i = new Intent();
                            i.setAction(Intent.ACTION_VIEW);
                            i.addCategory(Intent.CATEGORY_BROWSABLE);
                            // The child must exist and hold a youtubelink value; otherwise
                            // getValue returns null or the parsed Uri is empty before
                            // startActivity.
                            i.setData(Uri.parse(youtubeChannelLinkClass.getYoutubelink()));
                            startActivity(i);
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {

                        }
                    });
                }
            });

            room_tutorial.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same flow as the tutorial button above, reading the Rules child keyed "05".
                    rulesdb.child("05").addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                            YoutubeChannelLinkClass youtubeChannelLinkClass = dataSnapshot.getValue(YoutubeChannelLinkClass.class);

                            Intent i = new Intent();
                            i.setAction(Intent.ACTION_VIEW);
                            i.addCategory(Intent.CATEGORY_BROWSABLE);
                            i.setData(Uri.parse(youtubeChannelLinkClass.getYoutubelink()));
                            startActivity(i);
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {

                        }
                    });
                }
            });

            join_tutorial.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same flow again, using the Rules child keyed "06".
                    rulesdb.child("06").addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                            YoutubeChannelLinkClass youtubeChannelLinkClass = dataSnapshot.getValue(YoutubeChannelLinkClass.class);

                            Intent i = new Intent();
                            i.setAction(Intent.ACTION_VIEW);
                            i.addCategory(Intent.CATEGORY_BROWSABLE);
                            i.setData(Uri.parse(youtubeChannelLinkClass.getYoutubelink()));
                            startActivity(i);
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {

                        }
                    });
                }
            });


            refer_and_earn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(MyWallet.this, ReferAndEarnActivity.class);
                    startActivity(intent);
                }
            });
            // Wallets without a "totalplayed" entry get it from the match statistics count, with bonus reset to 0
            mywallet.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    Wallet_Class wallet_class = dataSnapshot.getValue(Wallet_Class.class);
                    // The check is made on the raw snapshot, so a wallet that already holds
                    // "totalplayed" is left untouched and the statistics are never read.
                    if (!dataSnapshot.hasChild("totalplayed")) {
                        mymatches = FirebaseDatabase.getInstance().getReference("MyStatistics").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("Stat");
                        mymatches.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                try {
                                    // Each child of MyStatistics/<uid>/Stat counts as one played
                                    // match; getChildrenCount returns a long, cast here to int.
                                    int totalplayed = (int) dataSnapshot.getChildrenCount();
                                    // Both values are written as strings, matching how the wallet
                                    // stores its numbers; these writes also fire the live listener
                                    // below, which re-renders the balances.
                                    mywallet.child("totalplayed").setValue(String.valueOf(totalplayed));
                                    mywallet.child("bonus").setValue("0");
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {

                            }
                        });
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                }
            });


            // Stays registered, so the balance texts refresh whenever the wallet node changes,
            // including changes made from other screens.
            mywallet.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    // A missing wallet node leaves the texts showing whatever the layout defines.
                    if (dataSnapshot.exists()) {
                        Wallet_Class wallet_class = dataSnapshot.getValue(Wallet_Class.class);
                        // Both fields are stored as strings and must hold plain integers, because
                        // Integer.parseInt throws NumberFormatException on values like "12.5" or
                        // an empty string.
                        int winng = Integer.parseInt(wallet_class.getWithdrawableamount());
                        int deposited = Integer.parseInt(wallet_class.getBalance());
                        // Current amount is winnings plus deposits, e.g. withdrawable "250" and
                        // balance "1000" give total 1250, shown as "1,250" after the currency
                        // sign.
                        int total = winng + deposited;
                        currentamount.setText("৳" + myFormatter.format(total));
                        w_deposited.setText("৳" + myFormatter.format(deposited));
                        w_winning.setText("৳" + myFormatter.format(winng));
                    }

                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                }
            });
            check_transaction = findViewById(R.id.check_transaction);
            check_transaction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(MyWallet.this, AllTransaction.class);
                    startActivity(intent);
                }
            });

            add_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(MyWallet.this, AddMoneyActivity.class);
                    startActivity(intent);
                }
            });
            withdraw_new_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(MyWallet.this, WithdrawActivity.class);
                    startActivity(intent);
                }
            });

        } else {
            // The dialog cannot be cancelled by back or by tapping outside, so its button is the
            // only way out.
            dialog = new Dialog(this);
            dialog.setContentView(R.layout.nointernet_dialog);
            dialog.setCancelable(false);
            Button wifi = dialog.findViewById(R.id.enablewifi);
            wifi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    // Starts this activity again with the same intent, so the new instance repeats
                    // the connectivity check in its own onCreate.
                    startActivity(getIntent());

                }
            });
            dialog.show();

        }


    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The toolbar's up arrow arrives as android.R.id.home and closes this screen; any other
        // item only shows its title in a toast.
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else {
            Toast.makeText(getApplicationContext(), item.getTitle(), Toast.LENGTH_SHORT).show();
        }


        return super.onOptionsItemSelected(item);
    }
}
