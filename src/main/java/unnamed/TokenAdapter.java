/*
 * RecyclerView adapter for card token rows: each row shows a Record's title, extra text and
 * current status, plus a spinner of statuses to switch to and a reason box. At most one row's
 * update panel is open at a time, tracked by selectedPosition with 999 meaning none; tapping the
 * update text opens or closes it and rebinds every row. Submitting requires a different status and
 * a non-empty reason, maps the choice to a request type and passes a RequestParams to the
 * listener; otherwise it shows a toast.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.altetix.cscb.cscb.R;

import java.util.ArrayList;
import java.util.List;

public class TokenAdapter extends RecyclerView.Adapter<TokenAdapter.TokenHolder> {
    String selectedStatus;
    String reasonText;
    /**
     * The value 999 marks that no row's panel is open; onBindViewHolder compares each bound
     * position against it.
     */
    int selectedPosition = 999;
    String cardToken;
    Context context;

    private final ArrayList<Record> items;
    private final RequestCallback listener;

    public TokenAdapter(ArrayList<Record> items, RequestCallback listener,String cardToken, Context context) {
        this.items = items;
        this.listener = listener;
        this.cardToken =cardToken;
        this.context = context;

    }

    @NonNull
    @Override
    public TokenHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_card_items_detokenization,parent,false);
        return new TokenHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final TokenHolder holder, final int position) {
        try {
            final Record item = items.get(position);
            holder.merchantName.setText(item.getTitle());
            holder.cardNumber.setText(item.getExtra());
            final String currentStatus = item.getCategory();
            holder.currentStatus.setText(item.getCategory());
            AppUtils utils = new AppUtils();
            utils.styleButton( holder.submitButton,cardToken);


            List<String> statusList = new ArrayList<>();
            // The current status goes first, so the spinner starts on it, and choosing it again is
            // rejected on submit; each of ACTIVE, SUSPEND and UNLINK is added only when the
            // current text does not contain it. Example: ACTIVE gives [ACTIVE, SUSPEND, UNLINK];
            // SUSPENDED gives [SUSPENDED, ACTIVE, UNLINK].
            statusList.add(currentStatus);
            if(!currentStatus.contains("ACTIVE")){
                statusList.add("ACTIVE");
            }
                if(!currentStatus.contains("SUSPEND")){
                statusList.add("SUSPEND");
                }
            if(!currentStatus.contains("UNLINK")){
                statusList.add("UNLINK");
            }
            //Creating the ArrayAdapter instance having the status list

            ArrayAdapter<String> statusAdapter = new ArrayAdapter<>(context, R.layout.layout_spinner,R.id.txt, statusList);
            holder.statusSpinner.setAdapter(statusAdapter);

            // Rows are recycled, so visibility is set on every bind: hidden for every row except
            // the open one, shown for the open one.
            if (position != selectedPosition) {
                holder.statusUpdateLayout.setVisibility(View.GONE);
            } else if (selectedPosition != (999)) {
                holder.statusUpdateLayout.setVisibility(View.VISIBLE);
            }

            // The listener uses this bind's position: it marks that row open, or, if its panel was
            // already visible, hides it and resets to 999, then rebinds all rows so any other open
            // panel is hidden by the check above.
            holder.updateStatusText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedPosition = position;
                    if (holder.statusUpdateLayout.getVisibility() == View.VISIBLE) {
                        holder.statusUpdateLayout.setVisibility(View.GONE);
                        selectedPosition = (999);
                    }

                    notifyDataSetChanged();//Refresh the position after click to recycler view items

                }
            });

            holder.submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils utils = new AppUtils();
                    utils.hideKeyboard(context);

                    reasonText = holder.reasonInput.getText().toString();
                    selectedStatus = String.valueOf(holder.statusSpinner.getSelectedItem());
                      // The comparison ignores case, so choosing ACTIVE while the current status
                      // is active counts as unchanged and falls to the toast in the else branch.
                      if(currentStatus!= null&& !currentStatus.equalsIgnoreCase(selectedStatus)){

                        // An empty reason shows a toast instead of sending; text made only of
                        // spaces is not empty and passes.
                        if(reasonText != null && reasonText.length() != 0){
                                     RequestParams requestParams = new RequestParams();
                                     // The status copied here is the record's status field,
                                     // separate from the category shown as the current status.
                                     requestParams.setExtra(item.getExtra());
                                     requestParams.setTitle(item.getTitle());
                                     requestParams.setStatus(item.getStatus());
                                     requestParams.setName(item.getName());
                                    // Only ACTIVE, SUSPEND or UNLINK can reach here, since the
                                    // other spinner entry equals the current status; each becomes
                                    // its request type, e.g. SUSPEND becomes SUSPEND_TOKEN,
                                    // overwriting the shared field.
                                    if(selectedStatus.equalsIgnoreCase("ACTIVE")){
                                        selectedStatus = "RESUME_TOKEN";
                                     }
                                    else if(selectedStatus.equalsIgnoreCase("SUSPEND")){
                                        selectedStatus = "SUSPEND_TOKEN";
                                    }
                                    else if(selectedStatus.equalsIgnoreCase("UNLINK")){
                                        selectedStatus = "UNLINK_TOKEN";
                                    }
                                    requestParams.setRequestType(selectedStatus);
                                    requestParams.setReason(reasonText);
                                    listener.onRequest(requestParams);
                                    return;
                                }
                        else{
                            Toast.makeText(context, "Update Reason Should Not Empty", Toast.LENGTH_LONG).show();
                        }}else{
                        Toast.makeText(context, "Token is already in "+currentStatus+" State", Toast.LENGTH_LONG).show();}
                }
            });


            // selectedStatus is a single field for the whole adapter, so it holds the last choice
            // made in any row's spinner; submit reads its own row's spinner again.
            holder.statusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    selectedStatus = parent.getItemAtPosition(position).toString();

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                    selectedStatus = parent.getItemAtPosition(position).toString();


                }
            });
        }catch (Exception e){
            // If any binding step throws, the row's three listeners are cleared so the recycled
            // view does not act on the item it showed before.
            e.getMessage();
            holder.submitButton.setOnClickListener(null);
            holder.updateStatusText.setOnClickListener(null);
            holder.statusSpinner.setOnItemSelectedListener(null);
        }
    }



    @Override
    public int getItemCount() {
        return items.size();
    }


    /**
     * Looks up each view of a token row once when the row is inflated, so every bind reuses them.
     */
    public static class TokenHolder extends RecyclerView.ViewHolder {

        final TextView merchantName;
        final TextView cardNumber;
         final TextView currentStatus;
         final TextView updateStatusText;
        Spinner statusSpinner;
          RelativeLayout statusUpdateLayout;
           EditText reasonInput;
          RelativeLayout itemLayout;
          Button submitButton;
        private TokenHolder(View v) {
            super(v);
            statusSpinner = (Spinner)v.findViewById(R.id.spin_updateStatus);
            merchantName =  v.findViewById(R.id.text_merchantName);
            cardNumber =  v.findViewById(R.id.text_cardNumber);
            currentStatus = v.findViewById(R.id.text_currentStatus);
            reasonInput = v.findViewById(R.id.edit_reasonforupdate);
            statusUpdateLayout = v.findViewById(R.id.rl_updateStatus);
            updateStatusText = v.findViewById(R.id.text_updateStatus);
            itemLayout = v.findViewById(R.id.rlay_View);
            submitButton = v.findViewById(R.id.btn_submit_statusUpdate);
        }
    }

    /**
     * A row's status change handed to the screen; the adapter calls onRequest, which
     * CardDetokenizationFragment implements as onResponse. (Not the location-settings callback
     * RequestCallback of this package.)
     */
    public interface RequestCallback {
        void onResponse(RequestParams params);

        default void onRequest(RequestParams params) {
            onResponse(params);
        }
    }
}
