/*
 * Shows a list of account rows in a RecyclerView, marks one row as chosen, and turns a tapped row
 * into a RequestParams that it hands to a listener. onCreateViewHolder inflates each row and wires
 * its eye icons and select image once per holder. onBindViewHolder fills the row's text from the
 * ItemRecord at that position and hides the row for two placeholder sort keys. Every click handler
 * looks up its record through getAdapterPosition at click time instead of capturing a position, so
 * it still reads the right record after the holder is recycled for another row. The selected index
 * is fixed at construction.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.altetix.cscb.cscb.R;

import java.util.ArrayList;

 public class AccountListAdapter extends RecyclerView.Adapter<AccountListAdapter.AccountViewHolder> {
     /**
      * Holds the row's child views, looked up once when the holder is created, so binding does not
      * search the view tree again on every rebind.
      */
     public static class AccountViewHolder extends RecyclerView.ViewHolder {
         final ImageView selectImage;
         final TextView accountNumberText;
         final TextView balanceText;
         final TextView noAccountText;
         final TextView accountTypeText;
         LinearLayout hideShowLayout;
         final RelativeLayout rootLayout;

         private AccountViewHolder(View view) {
             super(view);
             this.hideShowLayout = (LinearLayout) view.findViewById(R.id.lay_hideshow);
             this.rootLayout = (RelativeLayout) view.findViewById(R.id.rlay);
             this.selectImage = (ImageView) view.findViewById(R.id.img_select_beenfi);
             this.accountNumberText = (TextView) view.findViewById(R.id.text_acc_no_dispaly);
             this.balanceText = (TextView) view.findViewById(R.id.text_avail_bal_disaply);
             this.noAccountText = (TextView) view.findViewById(R.id.no_text);
             this.accountTypeText = (TextView) view.findViewById(R.id.text_accounttype_disaply);
         }
     }

     private final ArrayList<ItemRecord> accounts;
     /**
      * The adapter position drawn with the check image; a value outside 0 to size-1, such as -1,
      * leaves every row showing the uncheck image.
      */
     private final int selectedIndex;
     /**
      * Receives one RequestParams built from the record each time a row's select image is tapped.
      */
     private final AccountSelectListener selectionListener;

     public AccountListAdapter(ArrayList<ItemRecord> accounts, AccountSelectListener selectionListener, int selectedIndex) {
         this.accounts = accounts;
         this.selectionListener = selectionListener;
         this.selectedIndex = selectedIndex;
     }

     @Override
     public void onBindViewHolder(AccountViewHolder holder, int position) {
         ItemRecord accountItem = this.accounts.get(position);
         // The balance shown here comes from getTag(), with surrounding whitespace trimmed; a null
         // tag would throw a NullPointerException at this call.
         holder.balanceText.setText(accountItem.getTag().trim());
         String accountNumber = accountItem.getSortKey();
         holder.accountNumberText.setText(accountNumber);
         holder.accountTypeText.setText(accountItem.getUrl());
         // Both branches are needed because holders are recycled: without the else, a row reused
         // from the selected position would keep its stale check.
         if (this.selectedIndex == position) {
             holder.selectImage.setImageResource(R.drawable.check);
         } else {
             holder.selectImage.setImageResource(R.drawable.uncheck);
         }
         // Visibility is reset to the normal state first, for the same recycling reason; the two
         // placeholder checks below may then override it.
         holder.rootLayout.setVisibility(View.VISIBLE);
         holder.noAccountText.setVisibility(View.GONE);
         // The "Select Account Number" prompt record, matched in any letter case, gets its whole
         // rootLayout hidden, and the no-account text stays hidden as well.
         if (accountItem.getSortKey().equalsIgnoreCase("Select Account Number")) {
             holder.rootLayout.setVisibility(View.GONE);
         }
         // The "No Account Number Available" record shows the no-account message in place of the
         // row's details.
         if (accountItem.getSortKey().equalsIgnoreCase("No Account Number Available")) {
             holder.noAccountText.setVisibility(View.VISIBLE);
             holder.rootLayout.setVisibility(View.GONE);
         }
     }

     @Override
     public AccountViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
         // attachToRoot is false because RecyclerView attaches the row itself; parent is still
         // passed so the row's layout params are resolved against it.
         AccountViewHolder accountViewHolder = new AccountViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_items_debit_account_details, parent, false));
         ImageView selectImage = (ImageView) accountViewHolder.itemView.findViewById(R.id.img_select_beenfi);
         ImageView eyeShowImage = (ImageView) accountViewHolder.itemView.findViewById(R.id.new_mpin_eyeshow);
         TextView accountNumberText = (TextView) accountViewHolder.itemView.findViewById(R.id.text_acc_no_dispaly);
         ImageView eyeHideImage = (ImageView) accountViewHolder.itemView.findViewById(R.id.new_mpin_eyehide);
         eyeHideImage.setOnClickListener(new View.OnClickListener() {
             public void onClick(View view) {
                   // NO_POSITION (-1) means the holder has been removed or the data changed
                   // without a layout pass; the click is then ignored instead of indexing the list
                   // with -1.
                   int position = accountViewHolder.getAdapterPosition();
                   if (position == RecyclerView.NO_POSITION) return;
                 eyeShowImage.setVisibility(View.VISIBLE);
                 eyeHideImage.setVisibility(View.GONE);
                 // Reveals the account: the show icon replaces the hide icon, and the full sort
                 // key is written back into the number text.
                 accountNumberText.setText(accounts.get(position).getSortKey());
             }
         });
         eyeShowImage.setOnClickListener(new View.OnClickListener() {
             public void onClick(View view) {
                   int position = accountViewHolder.getAdapterPosition();
                   if (position == RecyclerView.NO_POSITION) return;
                 eyeShowImage.setVisibility(View.GONE);
                 eyeHideImage.setVisibility(View.VISIBLE);
                 // Masks the account again: the prefix from getMaskPrefix, followed by four '#',
                 // forms the pattern that applyMask gets along with the account number.
                 String maskPrefix = AppUtils.getMaskPrefix(accounts.get(position).getSortKey());
                 accountNumberText.setText(AppUtils.applyMask(accounts.get(position).getSortKey(), maskPrefix + "####"));
             }
         });
         selectImage.setOnClickListener(new View.OnClickListener() {
             public void onClick(View view) {
                 // The check background is set before the position check, so it changes even when
                 // the click is then ignored.
                 selectImage.setBackgroundResource(R.drawable.check);
                 int position = accountViewHolder.getAdapterPosition();
                 if (position == RecyclerView.NO_POSITION) return;
                 // Copies the clicked item's fields into a new RequestParams. Balance comes from
                 // getTag() (the available balance the screens keep there), and the position is
                 // sent as a decimal string, e.g. 3 becomes "3".
                 RequestParams requestParams = new RequestParams();
                 requestParams.setAccountNumber(accounts.get(position).getSortKey());
                 requestParams.setAccountName(accounts.get(position).getTag());
                 requestParams.setUrl(accounts.get(position).getUrl());
                 requestParams.setBalance(accounts.get(position).getTag());
                 requestParams.setStatus(accounts.get(position).getStatus());
                 // the deposit and nominee screens read the row's account status (kept as its size)
                 requestParams.setAccountStatus(accounts.get(position).getSize());
                 // the transfer screens read the row's account type and product (kept as its source and subtitle)
                 requestParams.setSource(accounts.get(position).getSource());
                 requestParams.setSubtitle(accounts.get(position).getSubtitle());
                 requestParams.setRegion(accounts.get(position).getRegion());
                 requestParams.setCategory(accounts.get(position).getCategory());
                 requestParams.setPosition(String.valueOf(position));
                 // Each tap builds a fresh RequestParams; selectedIndex and the drawn check images
                 // are not updated by this adapter.
                 selectionListener.onAccountSelected(requestParams);
                 
             }
         });
         return accountViewHolder;
     }

     @Override
     public int getItemCount() {
         // Counts every record, placeholders included, because those are hidden at bind time
         // rather than filtered out of the list.
         return this.accounts.size();
     }
 }
