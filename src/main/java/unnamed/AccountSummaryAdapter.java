/*
 * Shows a scrolling list of bank account rows built from a list of ItemRecord entries, each with
 * its number, status, balances and two action links. onCreateViewHolder inflates a row and
 * attaches its click listeners once; each listener reads the holder's adapter position when
 * clicked, so a recycled row acts on whichever record it shows at that moment. onBindViewHolder
 * fills the row and chooses which table rows, labels and balance text appear, based on the bank
 * code and the record's status, source and subtitle. Both action links copy six record fields into
 * a new RequestParams and pass it to the AccountActionListener.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.altetix.cscb.cscb.R;

import java.util.ArrayList;

/**
 * Adapter that lists the account summary entries.
 */
public class AccountSummaryAdapter extends RecyclerView.Adapter<AccountSummaryAdapter.AccountViewHolder> {

    /**
     * Stored as given, not copied; binding and click handlers both index into it, so the owner
     * must notify the adapter after changing it or positions go stale.
     */
    private final ArrayList<ItemRecord> accounts;
    private final AccountActionListener listener;
    /**
     * colorCode must be a string Color.parseColor accepts, such as "#RRGGBB", or every bind throws
     * IllegalArgumentException; bankCode must be non-null because onBindViewHolder calls
     * equalsIgnoreCase on it to pick the per-bank branches.
     */
    private final String colorCode, bankCode;
    /**
     * Used only to resolve string resources for balance text and labels.
     */
    private final Context context;

    public AccountSummaryAdapter(ArrayList<ItemRecord> accounts, AccountActionListener accountActionListener, String colorCode, String bankCode, Context context) {
        this.accounts = accounts;
        this.listener = accountActionListener;
        this.colorCode = colorCode;
        this.bankCode = bankCode;
        this.context = context;
    }

    @Override
    public AccountViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; passing parent still
        // lets the layout's params apply.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycle_items_acct_summary, parent, false);
        AccountViewHolder holder = new AccountViewHolder(itemView);
        // These lookups use the same ids as AccountViewHolder on the same itemView, so the
        // listeners below change the very views the holder binds.
        TextView tvLastTenTrans = (TextView) itemView.findViewById(R.id.text_lastten_Trans);
        TextView tvAcctDetails = (TextView) itemView.findViewById(R.id.accountdetails);
        ImageView eyeHide = (ImageView) itemView.findViewById(R.id.new_mpin_eyehide);
        ImageView eyeShow = (ImageView) itemView.findViewById(R.id.new_mpin_eyeshow);
        TextView tvAcctNumber = (TextView) itemView.findViewById(R.id.text_accountnumber_display);
        eyeHide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time because one holder is rebound to many records while
                // scrolling; NO_POSITION means the row is being removed or not yet laid out, so
                // the click is dropped.
                final int adapterPosition = holder.getAdapterPosition();
                if (adapterPosition == RecyclerView.NO_POSITION) return;
                // The hide icon is visible while the number is masked; tapping it shows the full
                // sort key and swaps to the show icon.
                eyeShow.setVisibility(View.VISIBLE);
                eyeHide.setVisibility(View.GONE);
                tvAcctNumber.setText(accounts.get(adapterPosition).getSortKey());
            }
        });
        eyeShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int adapterPosition = holder.getAdapterPosition();
                if (adapterPosition == RecyclerView.NO_POSITION) return;
                // Re-masks the number the same way onBindViewHolder does, so the masked text looks
                // identical after a toggle.
                eyeShow.setVisibility(View.GONE);
                eyeHide.setVisibility(View.VISIBLE);
                String acctNum = UiHelper.visiblePart(accounts.get(adapterPosition).getSortKey());
                // The mask pattern is whatever UiHelper.visiblePart returns, followed by four '#'
                // characters.
                String AccNumber = UiHelper.applyMask(accounts.get(adapterPosition).getSortKey(), acctNum + "####");
                tvAcctNumber.setText(AccNumber);
            }
        });

        tvLastTenTrans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int adapterPosition = holder.getAdapterPosition();
                if (adapterPosition == RecyclerView.NO_POSITION) return;
                // A fresh RequestParams per click carries status, region, sort key, url, subtitle
                // and source, so the listener gets these values rather than the record itself.
                RequestParams requestParams = new RequestParams();
                requestParams.setStatus(accounts.get(adapterPosition).getStatus());
                requestParams.setRegion(accounts.get(adapterPosition).getRegion());
                requestParams.setSortKey(accounts.get(adapterPosition).getSortKey());
                requestParams.setUrl(accounts.get(adapterPosition).getUrl());
                requestParams.setSubtitle(accounts.get(adapterPosition).getSubtitle());
                requestParams.setSource(accounts.get(adapterPosition).getSource());
                listener.onLastTransactionsClicked(requestParams);
            }
        });

        tvAcctDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int adapterPosition = holder.getAdapterPosition();
                if (adapterPosition == RecyclerView.NO_POSITION) return;
                // Builds the same six-field RequestParams as the transactions link; only the
                // listener callback differs.
                RequestParams requestParams = new RequestParams();
                requestParams.setStatus(accounts.get(adapterPosition).getStatus());
                requestParams.setRegion(accounts.get(adapterPosition).getRegion());
                requestParams.setSortKey(accounts.get(adapterPosition).getSortKey());
                requestParams.setUrl(accounts.get(adapterPosition).getUrl());
                requestParams.setSubtitle(accounts.get(adapterPosition).getSubtitle());
                requestParams.setSource(accounts.get(adapterPosition).getSource());
                listener.onAccountDetailsClicked(requestParams);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(AccountViewHolder holder, int position) {
        ItemRecord accountRecord = accounts.get(position);
        holder.branchCodeDisplay.setText(accountRecord.getTitle());
        holder.accountStatusDisplay.setText(accountRecord.getSize());
        holder.descriptionDisplay.setText(accountRecord.getKind());
        holder.lastTenTrans.setTextColor(Color.parseColor(colorCode));
        holder.accountDetails.setTextColor(Color.parseColor(colorCode));
        // Set visible on every bind because several branches below hide it and this holder may
        // last have shown such a row.
        holder.lastTenTrans.setVisibility(View.VISIBLE);
        String AccNumber = accountRecord.getSortKey();
        // RMGB and CDCC open each row masked, with the hide icon showing, which is the state the
        // eye listeners expect; other banks show the full sort key.
        if (bankCode.equalsIgnoreCase("RMGB")||bankCode.equalsIgnoreCase("CDCC")) {
            holder.layHideShow.setVisibility(View.VISIBLE);
            holder.eyeHide.setVisibility(View.VISIBLE);
            holder.eyeShow.setVisibility(View.GONE);
            String acctNum = UiHelper.visiblePart(AccNumber);
            AccNumber = UiHelper.applyMask(AccNumber, acctNum + "####");

        }
        holder.accountNumberDisplay.setText(AccNumber);

        // For these four banks only rows 5 and 6 appear: current balance from the group field and
        // available balance from the tag field, each worded with text_debit1 when its flag is "D"
        // in any case and text_credit1 otherwise. For example, author "d" and group " 1500.00 "
        // give text_debit1 formatted with "1500.00".
        if (bankCode.equalsIgnoreCase("BLRY") || bankCode.equalsIgnoreCase("MCUB") || bankCode.equalsIgnoreCase("KSCAB")|| bankCode.equalsIgnoreCase("TDCCB")) {
            holder.row13Loan.setVisibility(View.GONE);
            holder.row12Loan.setVisibility(View.GONE);
            holder.row5.setVisibility(View.VISIBLE);
            holder.row6.setVisibility(View.VISIBLE);
            if (accountRecord.getAuthor().equalsIgnoreCase("D")) {
                holder.currentBalanceDisplay.setText(context.getString(R.string.text_debit1, accountRecord.getGroup().trim()));

            } else {
                holder.currentBalanceDisplay.setText(context.getString(R.string.text_credit1,accountRecord.getGroup().trim()));
            }

            if (accountRecord.getVersion().equalsIgnoreCase("D")) {
                holder.availableBalDisplay.setText(context.getString(R.string.text_debit1, accountRecord.getTag().trim()));
            } else {
                holder.availableBalDisplay.setText(context.getString(R.string.text_credit1,accountRecord.getTag().trim()));
            }
        } else {
            // Case-sensitive substring tests on the trimmed status, so "OPEN" or "INOP" anywhere
            // in it (for example "INOPERATIVE") selects the detailed layout, while "open" falls to
            // the plain-balance branch at the end.
            if (accountRecord.getSize().trim().contains("OPEN") || accountRecord.getSize().trim().contains("INOP")) {
                holder.row13Loan.setVisibility(View.VISIBLE);
                holder.row12Loan.setVisibility(View.VISIBLE);
                holder.row5.setVisibility(View.GONE);
                holder.row6.setVisibility(View.GONE);
                // Source "L" (trimmed, any case) shows the summary as approved balance and the
                // type as balance; GSSBN also hides the last-transactions link.
                if (accountRecord.getSource().trim().equalsIgnoreCase("L")) {
                    if (bankCode.equalsIgnoreCase("GSSBN")){
                        holder.lastTenTrans.setVisibility(View.GONE);
                    }
                    holder.approvedBalanceDisplay.setVisibility(View.VISIBLE);
                    holder.approvedBalanceLabel.setVisibility(View.VISIBLE);
                    holder.approvedBalanceDisplay.setText(accountRecord.getSummary().trim());
                    if (bankCode.equalsIgnoreCase("APGVB")) {
                        // APGVB adds a rupee sign and " Dr", so type " 2500.00 " becomes "₹2500.00
                        // Dr".
                        holder.balDisplay.setText("₹" + accountRecord.getType().trim()+" Dr");
                    } else {
                        holder.balDisplay.setText(accountRecord.getType().trim());
                    }

                } else {
                    // Subtitles starting with "2" show the tag as available balance and, when a
                    // region is present, show it as a maturity date in the approved-balance row.
                    if (accountRecord.getSubtitle().startsWith("2")) {
                        holder.approvedBalanceDisplay.setVisibility(View.GONE);
                        holder.approvedBalanceLabel.setVisibility(View.GONE);
                        holder.balanceDisplay.setText(context.getString(R.string.Available_Balance));
                        if (accountRecord.getTag().trim() == null || accountRecord.getTag().trim().isEmpty() || accountRecord.getTag().trim().equalsIgnoreCase("")) {
                            holder.balDisplay.setText(context.getString(R.string.text_zeros));
                        } else {
                            if (bankCode.equalsIgnoreCase("APGVB")) {
                                holder.balDisplay.setText("₹" + accountRecord.getTag().trim()+" Cr");
                            } else {
                                holder.balDisplay.setText(accountRecord.getTag().trim());
                            }
                        }
                        // An empty region leaves the approved-balance row hidden, as set just
                        // above.
                        if (accountRecord.getRegion().trim() == null || accountRecord.getRegion().trim().isEmpty() || accountRecord.getRegion().trim().equalsIgnoreCase("")) {

                        } else {
                            holder.approvedBalanceDisplay.setVisibility(View.VISIBLE);
                            holder.approvedBalanceLabel.setVisibility(View.VISIBLE);
                            holder.approvedBalanceLabel.setText(context.getString(R.string.matruirtydate));
                            holder.approvedBalanceDisplay.setText(accountRecord.getRegion().trim());
                        }

                    } else {
                        // Subtitles starting with "5" or "6" show a second amount in the
                        // approved-balance row: with a "6" subtitle or bank MGB it is the summary
                        // labelled text_accountLimit, otherwise the description labelled with the
                        // record's thumbnail text. For example, subtitle "5100" at bank "XYZ"
                        // shows description and thumbnail, while the same record at "MGB" shows
                        // summary and the limit label.
                        if (accountRecord.getSubtitle().trim().startsWith("5") || accountRecord.getSubtitle().trim().startsWith("6")) {
                            holder.approvedBalanceDisplay.setVisibility(View.VISIBLE);
                            holder.approvedBalanceLabel.setVisibility(View.VISIBLE);
                            if (accountRecord.getSubtitle().trim().startsWith("6") || bankCode.equalsIgnoreCase("MGB")) {
                                holder.approvedBalanceDisplay.setText(accountRecord.getSummary().trim());
                                holder.approvedBalanceLabel.setText(context.getString(R.string.text_accountLimit));
                            } else {
                                holder.approvedBalanceDisplay.setText(accountRecord.getDescription().trim());
                                holder.approvedBalanceLabel.setText(accountRecord.getThumbnail());
                            }

                            holder.balanceDisplay.setText(context.getString(R.string.Available_Balance));
                            if (bankCode.equalsIgnoreCase("APGVB")) {
                                holder.balDisplay.setText("₹" + accountRecord.getTag().trim()+" Cr");
                            } else {
                                holder.balDisplay.setText(accountRecord.getTag().trim());
                            }
                        } else {
                            // Any other subtitle shows only the available balance, using
                            // text_zeros when the tag is blank, and hides the approved-balance
                            // row.
                            holder.balanceDisplay.setText(context.getString(R.string.Available_Balance));
                            if (accountRecord.getTag().trim() == null || accountRecord.getTag().trim().isEmpty() || accountRecord.getTag().trim().equalsIgnoreCase("")) {
                                holder.balDisplay.setText(context.getString(R.string.text_zeros));
                            } else {
                                if (bankCode.equalsIgnoreCase("APGVB")) {
                                    holder.balDisplay.setText("₹" + accountRecord.getTag().trim()+" Cr");
                                } else {
                                    holder.balDisplay.setText(accountRecord.getTag().trim());
                                }
                            }
                            holder.approvedBalanceDisplay.setVisibility(View.GONE);
                            holder.approvedBalanceLabel.setVisibility(View.GONE);
                        }
                    }
                }
            } else {
                // Status without OPEN or INOP: RMGB and ADCB hide the last-transactions link, the
                // type field becomes the balance, and the approved-balance row is hidden.
                if (bankCode.equalsIgnoreCase("RMGB")||bankCode.equalsIgnoreCase("ADCB")){
                    holder.lastTenTrans.setVisibility(View.GONE);
                }
                holder.row13Loan.setVisibility(View.VISIBLE);
                holder.row12Loan.setVisibility(View.VISIBLE);
                holder.row5.setVisibility(View.GONE);
                holder.row6.setVisibility(View.GONE);
                if (accountRecord.getType().trim() == null || accountRecord.getType().trim().isEmpty() || accountRecord.getType().trim().equalsIgnoreCase("")) {
                    holder.balDisplay.setText(context.getString(R.string.text_zeros));
                } else {
                    holder.balDisplay.setText(accountRecord.getType().trim());
                }
                holder.approvedBalanceDisplay.setVisibility(View.GONE);
                holder.approvedBalanceLabel.setVisibility(View.GONE);

            }
        }
    }

    @Override
    public int getItemCount() {
        return accounts.size();
    }

    /**
     * Holds each row view, looked up once at inflation, so binding does no view searches.
     */
    public static class AccountViewHolder extends RecyclerView.ViewHolder {

        ImageView otpEyeShow,otpEyeHide;
        ImageView eyeShow,eyeHide;
        LinearLayout layHideShow;
        final TextView balanceDisplay,balDisplay,approvedBalanceDisplay,approvedBalanceLabel,currentBalanceDisplay,branchName,branchNameDisplay,lastTenTrans,accountNumberDisplay,availableBalDisplay,branchCodeDisplay,descriptionDisplay,accountStatusDisplay,accountDetails;
        /**
         * Always toggled as opposite pairs: row5 and row6 shown in the four-bank branch, row12Loan
         * and row13Loan in every other branch.
         */
        final TableRow row5,row6,row12Loan,row13Loan;


        /**
         * Private, so only AccountSummaryAdapter creates holders.
         */
        private AccountViewHolder(View itemView) {
            super(itemView);
            otpEyeShow = itemView.findViewById(R.id.otp_eyeshow);
            otpEyeHide = itemView.findViewById(R.id.otp_eyehide);
            layHideShow = itemView.findViewById(R.id.lay_hideshow);
            eyeShow = itemView.findViewById(R.id.new_mpin_eyeshow);
            eyeHide = itemView.findViewById(R.id.new_mpin_eyehide);
            balanceDisplay = itemView.findViewById(R.id.balancedisplay);
            balDisplay = itemView.findViewById(R.id.text_bal_display);
            approvedBalanceDisplay = itemView.findViewById(R.id.text_approvedbalance_display);
            approvedBalanceLabel = itemView.findViewById(R.id.textapprovedbalance);
            currentBalanceDisplay = itemView.findViewById(R.id.text_currentbalance_display);
            branchName = itemView.findViewById(R.id.text_branchname);
            branchNameDisplay = itemView.findViewById(R.id.text_branch_name_display);
            lastTenTrans = itemView.findViewById(R.id.text_lastten_Trans);
            accountNumberDisplay = itemView.findViewById(R.id.text_accountnumber_display);
            availableBalDisplay = itemView.findViewById(R.id.text_avaliable_bal_display);
            branchCodeDisplay = itemView.findViewById(R.id.text_branchCode_display);
            descriptionDisplay = itemView.findViewById(R.id.text_Description_display);
            accountStatusDisplay = itemView.findViewById(R.id.text_accountStatus_display);
            accountDetails = itemView.findViewById(R.id.accountdetails);
            row5 = itemView.findViewById(R.id.row5);
            row6 = itemView.findViewById(R.id.row6);
            row12Loan = itemView.findViewById(R.id.row12_loan);
            row13Loan = itemView.findViewById(R.id.row13_loan);
        }
    }
}
