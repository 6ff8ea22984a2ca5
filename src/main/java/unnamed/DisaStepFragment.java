package unnamed;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.altetix.cscb.cscb.R;

/**
 * A step of the account opening that only tells the applicant where the application stands: the
 * message stored under a preference key by the screen before (or the step's own text), the
 * application's reference number, and, where the step leads on, a continue button.
 */
public abstract class DisaStepFragment extends Fragment {

    /** The preference the screen before stored this step's message under, or null. */
    protected String messageKey() {
        return null;
    }

    /** The step's own text, shown when no message was stored. */
    protected abstract int defaultMessage();

    /** The screen the continue button opens, or null for a step that waits on the bank. */
    protected Fragment next() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_disa_step, container, false);
        android.content.SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(requireContext());
        String message = messageKey() == null ? "" : prefs.getString(messageKey(), "");
        ((TextView) view.findViewById(R.id.tv_disaStep_message)).setText(message.isEmpty() ? getString(defaultMessage()) : message);
        String ref = prefs.getString("referenceCode", "");
        ((TextView) view.findViewById(R.id.tv_disaStep_refNo)).setText(ref.isEmpty() ? "" : getString(R.string.disaReferenceNo, ref));
        Button continueButton = view.findViewById(R.id.btn_disaStep_continue);
        Fragment next = next();
        continueButton.setVisibility(next == null ? View.GONE : View.VISIBLE);
        continueButton.setOnClickListener(v -> getParentFragmentManager().beginTransaction()
                .replace(R.id.fl_Main_mainFrame, next).addToBackStack(null).commit());
        return view;
    }
}
