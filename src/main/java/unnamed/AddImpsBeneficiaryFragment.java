/*
 * Declares a Fragment that keeps references to one screen's views and helpers: list, add, confirm
 * and edit containers, TPIN and OTP sections, a RecyclerView with a search box, a dialog and a
 * current server task. The fragment is its own View.OnClickListener, but its onClick body is
 * empty, so any view whose listener is this fragment does nothing when tapped. No field is
 * assigned in this class, so every reference starts as null.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.altetix.cscb.cscb.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddImpsBeneficiaryFragment extends Fragment implements View.OnClickListener {
    // ==================== UI COMPONENTS ====================
    private Context context;
    private UiHelper helper;
    private CoordinatorLayout coordinatorLayout;
    /**
     * A single field, so it refers to at most one ServerRequestTask at a time, and assigning a new
     * task drops the reference to the previous one.
     */
    private ServerRequestTask currentTask;
    private AlertDialog alertDialog;

    // Layout containers
    private RelativeLayout listLayout;
    private RelativeLayout addLayout;
    /**
     * Unlike the other containers, this field and editLayout have package access, so other classes
     * in the unnamed package can read or replace them.
     */
    RelativeLayout confirmLayout;
    RelativeLayout editLayout;
    private LinearLayout tpinLayout;
    private LinearLayout otpLayout;

    // TPIN UI components
    private EditText tpinField;
    private Button tpinSubmitButton;
    /**
     * Show and hide are two separate ImageView fields rather than one image with swapped content.
     */
    private ImageView tpinShowIcon;
    private ImageView tpinHideIcon;

    // Beneficiary list components
    private RecyclerView beneficiaryList;
    private EditText searchField;

    // ==================== DATA MODELS ====================
    // The first commit names an unknown holder type here; the field is never used.
    private Object unusedHolderPlaceholder;

    // The first commit holds no view or handler of this screen; no view is wired to this.
    @Override
    public void onClick(View view) {
    }
}
