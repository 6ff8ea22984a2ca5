/*
 * Adapts a list of ItemRecord entries for a spinner, drawing both the closed spinner and its
 * dropdown rows with the same layout_spinner row. The bankCode given at construction picks the
 * label format. When it equals "otherbank" in any letter case, each row shows just the record's
 * code. Otherwise the row shows the code passed through AppUtils.formatBankName, then " - ", then
 * the part of the description after its first dash.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.altetix.cscb.cscb.R;

import java.util.ArrayList;

public class BankSpinnerAdapter extends ArrayAdapter<ItemRecord> {


    private final ArrayList<ItemRecord> items;
    private final Context context;
    String bankCode;

    public BankSpinnerAdapter(@NonNull Context context, int resources, @NonNull ArrayList<ItemRecord> items,String bankCode) {
        super(context, resources, items);
        this.items = items;
        this.context = context;
        this.bankCode=bankCode;
    }


    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        return getView(position, convertView, parent);
    }

    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        ViewHolder holder;
        // Reuses a recycled row when the spinner supplies one, so the TextView lookup is done only
        // once, at inflation, and is kept in the view's tag.
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.layout_spinner, parent, false);
            holder.label = (TextView) convertView.findViewById(R.id.txt);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if(bankCode.equalsIgnoreCase("otherbank")){
            holder.label.setText(items.get(position).getCode());
        }
        else{

            String bankname = items.get(position).getCode();
            String ifsc = items.get(position).getDescription();
            String newBankname = AppUtils.formatBankName(bankname);
            // For a description "AB-CD-12" the text after the first dash is "CD-12"; with no dash
            // the suffix stays empty and the label ends in " - ".
            int dash = ifsc.indexOf('-');
            String newIfsc = "";
            if (dash != -1) {
                newIfsc = ifsc.substring(dash + 1);
            }
            holder.label.setText(newBankname + " - " + newIfsc);
        }
        return convertView;
    }

    private static class ViewHolder {
        TextView label;
    }




}
