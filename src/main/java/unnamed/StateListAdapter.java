/*
 * RecyclerView adapter that shows each ServiceRequest's name in an operator row and, when the item
 * has a logo, loads an image into the row with Glide. Tapping a row hands the listener a new
 * ServiceRequest built from that item's code, name and type.
 */
package unnamed;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.altetix.cscb.cscb.R;

import java.util.ArrayList;

public class StateListAdapter extends RecyclerView.Adapter<StateListAdapter.OperatorHolder> {


    private final ArrayList<ServiceRequest> items;
    private final StateSelectListener listener;
    private final Context context;

    public StateListAdapter(ArrayList<ServiceRequest> items, StateSelectListener listener, Context context){
        this.items = items;
        this.listener = listener;
        this.context = context;
    }

    @NonNull
    @Override
    public OperatorHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false so RecyclerView adds the row itself, while the parent is still
        // passed so layout params are resolved.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_items_operator,parent,false);
        final OperatorHolder holder = new OperatorHolder(v);
        // The listener is attached once per holder and reads the holder's position at click time,
        // so it follows whichever item the row is later rebound to.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                // A holder reports NO_POSITION while its item is being removed or the adapter is
                // mid-update; the click is ignored then.
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                // A fresh object carrying only code, name and type is sent, not the list entry, so
                // other fields such as the logo are not passed on.
                ServiceRequest selectedItem = new ServiceRequest();
                selectedItem.setCode(items.get(position).getCode());
                selectedItem.setName(items.get(position).getName());
                selectedItem.setType(items.get(position).getType());
                listener.onSelected(selectedItem);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull OperatorHolder holder, int position) {
        ServiceRequest item = items.get(position);
        holder.operatorName.setText(item.getName());
               try {

            // The logo value is only checked for null and logged; the image address is built from
            // a fixed base path, the item's code and a .gif suffix.
            if(item.getLogo()!=null){

                String logo = "https://assets.example/resources/images/Billpaylogos/"+item.getCode()+".gif";
                Glide.with(context)
                        .load(logo)
                        .into(holder.logo);

                Log.d("Operator_Logo",item.getLogo());

            }
        }
        catch (Exception e){
            e.getMessage();
        }


    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class OperatorHolder extends RecyclerView.ViewHolder {

        final TextView operatorName;
        final ImageView logo;

        private OperatorHolder(View v) {
            super(v);
            operatorName =  v.findViewById(R.id.text_operator);
            logo = v.findViewById(R.id.img_op);
        }
    }
}
