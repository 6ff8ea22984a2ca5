/*
 * Picks logo drawables for a bank code and shows them in views the caller passes in, and writes
 * fixed text into a title view. Screens pass their own ImageView and TextView objects along with a
 * Context. Each method sets view visibility and starts Glide loads of drawable resources built
 * into the app, and nothing is kept between calls. The main path is loadBankLogo: it checks the
 * code against a case-insensitive chain of known codes, loads the matching drawable into both of
 * two views and decides which view is visible. A code it does not know gets logo_cedge. The
 * methods at the end only forward to these calls under other names, so several entry points lead
 * to the same behavior.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.altetix.cscb.cscb.R;

/**
 * The class has no fields, so one instance can serve any number of screens, and calls can come in
 * any order. Each method works only on the views it is given. Only the two static resource getters
 * return a value.
 */
public class BankLogoHelper {

    /**
     * Returns a compile-time resource id, not a loaded image, so the caller decides where and how
     * to draw it. getCscbLogoRes forwards here, so both getters return the same id, which is also
     * the drawable loadBankLogo uses for the CSCB code.
     */
    public static int getAppLogoRes() { return R.drawable.logo_cscb; }

    /**
     * Ignores any bank code and writes the same literal text on every call. tvTitle must not be
     * null, or the setText call throws NullPointerException.
     */
    public void setBankTitle(TextView tvTitle) {
        // The text is a plain string, not a string resource, so it stays the same whatever the
        // device locale.
        tvTitle.setText("Example Savings Society");
    }

    /**
     * The body is empty, so the view keeps whatever text it already shows. setBankAddress calls
     * this method, so adding code here also changes what setBankAddress does to the address view
     * it passes in.
     */
    public void resetBankTitle(TextView tvTitle) {
        // no title change needed
    }



    /**
     * Shows the bharat_connect drawable in ivBankLogo and hides ivHomeLogo. bankCode is never
     * read, so every code, including a null one, gives the same result. Neither view may be null,
     * because both have methods called on them.
     */
    public void showBharatConnectBanner(String bankCode, ImageView ivBankLogo,
                                        Context context, ImageView ivHomeLogo) {
        // Glide.with(context) ties the request to the lifecycle of the given context, and into()
        // starts an asynchronous load. The image can therefore appear after this method returns,
        // while the visibility changes below take effect at once.
        Glide.with(context).load(R.drawable.bharat_connect).into(ivBankLogo);
        // The home icon is loaded even though the view is hidden two lines below. A caller that
        // later sets ivHomeLogo to VISIBLE therefore sees homeicon without starting another load.
        Glide.with(context).load(R.drawable.homeicon).into(ivHomeLogo);
        // Loading an image does not change visibility. This call is what makes the banner appear
        // if the view was set to GONE or INVISIBLE before.
        ivBankLogo.setVisibility(View.VISIBLE);
        // GONE, unlike INVISIBLE, also takes the view out of the layout, so neighboring views can
        // move into its space.
        ivHomeLogo.setVisibility(View.GONE);
        // Passing null removes any click listener, so a tap on the banner does nothing, even if
        // earlier code had set an action on the same ImageView.
        ivBankLogo.setOnClickListener(null);
    }

    /**
     * Follows the same steps as showBharatConnectBanner but with a third view. logo1 shows
     * bharat_connect, logo2 gets homeicon but is hidden, and logo3 is hidden without any image
     * load. bankCode is never read. All three views must be non-null.
     */
    public void showBharatConnectTriple(String bankCode, ImageView logo1, Context context,
                                        ImageView logo2, ImageView logo3) {
        // The load into logo1 runs asynchronously, so the banner can appear a moment after logo1
        // is made visible two lines below.
        Glide.with(context).load(R.drawable.bharat_connect).into(logo1);
        // logo2 gets the home icon even though it is hidden, so showing it later needs only a
        // visibility change.
        Glide.with(context).load(R.drawable.homeicon).into(logo2);
        logo1.setVisibility(View.VISIBLE);
        // No load is aimed at logo3 here, so if it is made visible later it shows whatever
        // drawable it held before this call.
        logo2.setVisibility(View.GONE);
        logo3.setVisibility(View.GONE);
        // Removes any earlier click handler on logo1, so the shown banner reacts to no taps.
        logo1.setOnClickListener(null);
    }

    /**
     * Checks bankCode against a chain of known codes using equalsIgnoreCase, and the first match
     * wins. Every branch loads the same drawable into both views; branches differ only in which
     * drawable they load and which view they show. bankCode must be non-null, because the first
     * comparison calls a method on it and a null throws NullPointerException. Matching compares
     * whole strings, so "kdcc" picks the KDCC branch and never KDCCB. A code with stray spaces,
     * such as " KNSB", matches nothing and ends in the fallback.
     */
    public void loadBankLogo(String bankCode, ImageView bankLogo1,
                             Context context, ImageView bankLogo2) {
        // Worked case: bankCode "knsb" equals "KNSB" when case is ignored, so bankLogo1 becomes
        // visible, bankLogo2 is hidden, and logo_knsb is loaded into both.
        if(bankCode.equalsIgnoreCase("KNSB")){
            // Visibility is set before the loads start. The chosen view is already shown while
            // Glide fetches the drawable, and the hidden view still receives the same image.
            bankLogo1.setVisibility(View.VISIBLE);
            bankLogo2.setVisibility(View.GONE);
            // into() replaces any pending Glide request for the same view. If two calls come
            // quickly with different codes, each view ends up with the later logo, not the earlier
            // one.
            Glide.with(context).load(R.drawable.logo_knsb).into(bankLogo1);
            Glide.with(context).load(R.drawable.logo_knsb).into(bankLogo2);
        }else if(bankCode.equalsIgnoreCase("RCCB")){
            // Some codes swap the layout. For RCCB, and likewise AJMSB, EDB, APGVB, KBSB, FNCB,
            // KESCB and JJSB, bankLogo1 is hidden and bankLogo2 is shown. Every other branch,
            // including the fallback, shows bankLogo1. Worked case: "Rccb" lands here, so
            // logo_rccb appears in the second view.
            bankLogo1.setVisibility(View.GONE);
            bankLogo2.setVisibility(View.VISIBLE);
            // The hidden view also gets the logo. A caller that later toggles visibility then
            // shows the same image in either position without reloading.
            Glide.with(context).load(R.drawable.logo_rccb).into(bankLogo1);
            Glide.with(context).load(R.drawable.logo_rccb).into(bankLogo2);
        }else if(bankCode.equalsIgnoreCase("MGB")){
            bankLogo1.setVisibility(View.VISIBLE);
            bankLogo2.setVisibility(View.GONE);
            Glide.with(context).load(R.drawable.logo_mgb).into(bankLogo1);
            Glide.with(context).load(R.drawable.logo_mgb).into(bankLogo2);
        }else if(bankCode.equalsIgnoreCase("MCUB")){
            bankLogo1.setVisibility(View.VISIBLE);
            bankLogo2.setVisibility(View.GONE);
            Glide.with(context).load(R.drawable.logo_mcub).into(bankLogo1);
            Glide.with(context).load(R.drawable.logo_mcub).into(bankLogo2);
        }else if(bankCode.equalsIgnoreCase("MSCX")){
            bankLogo1.setVisibility(View.VISIBLE);
            bankLogo2.setVisibility(View.GONE);
            Glide.with(context).load(R.drawable.logo_mscx).into(bankLogo1);
            Glide.with(context).load(R.drawable.logo_mscx).into(bankLogo2);
        }else if(bankCode.equalsIgnoreCase("DADCCB")){
            bankLogo1.setVisibility(View.VISIBLE);
            bankLogo2.setVisibility(View.GONE);
            Glide.with(context).load(R.drawable.logo_dadccb).into(bankLogo1);
            Glide.with(context).load(R.drawable.logo_dadccb).into(bankLogo2);
        }else if(bankCode.equalsIgnoreCase("AJMSB")){
            // AJMSB also shows its logo in bankLogo2. The drawable is the same in both views, so
            // only the layout of the two views decides where it appears on screen.
            bankLogo1.setVisibility(View.GONE);
            bankLogo2.setVisibility(View.VISIBLE);
            Glide.with(context).load(R.drawable.logo_ajmsb).into(bankLogo1);
            Glide.with(context).load(R.drawable.logo_ajmsb).into(bankLogo2);
        }else if(bankCode.equalsIgnoreCase("EDB")){
            // EDB is another code that shows bankLogo2 and hides bankLogo1.
            bankLogo1.setVisibility(View.GONE);
            bankLogo2.setVisibility(View.VISIBLE);
            Glide.with(context).load(R.drawable.logo_edb).into(bankLogo1);
            Glide.with(context).load(R.drawable.logo_edb).into(bankLogo2);
        }else if(bankCode.equalsIgnoreCase("IPCB")){
            bankLogo1.setVisibility(View.VISIBLE);
            bankLogo2.setVisibility(View.GONE);
            Glide.with(context).load(R.drawable.logo_ipcb).into(bankLogo1);
            Glide.with(context).load(R.drawable.logo_ipcb).into(bankLogo2);
        }else if(bankCode.equalsIgnoreCase("KDCC")){
            bankLogo1.setVisibility(View.VISIBLE);
            bankLogo2.setVisibility(View.GONE);
            Glide.with(context).load(R.drawable.logo_kdcc).into(bankLogo1);
            Glide.with(context).load(R.drawable.logo_kdcc).into(bankLogo2);
        }else if(bankCode.equalsIgnoreCase("CDCC")){
            bankLogo1.setVisibility(View.VISIBLE);
            bankLogo2.setVisibility(View.GONE);
            Glide.with(context).load(R.drawable.logo_cdcc).into(bankLogo1);
            Glide.with(context).load(R.drawable.logo_cdcc).into(bankLogo2);
        }else if(bankCode.equalsIgnoreCase("BLRY")){
            bankLogo1.setVisibility(View.VISIBLE);
            bankLogo2.setVisibility(View.GONE);
            Glide.with(context).load(R.drawable.logo_blry).into(bankLogo1);
            Glide.with(context).load(R.drawable.logo_blry).into(bankLogo2);
        }else if(bankCode.equalsIgnoreCase("KSCAB")){
            bankLogo1.setVisibility(View.VISIBLE);
            bankLogo2.setVisibility(View.GONE);
            Glide.with(context).load(R.drawable.logo_kscab).into(bankLogo1);
            Glide.with(context).load(R.drawable.logo_kscab).into(bankLogo2);
        }else if(bankCode.equalsIgnoreCase("MCDCCB")){
            bankLogo1.setVisibility(View.VISIBLE);
            bankLogo2.setVisibility(View.GONE);
            Glide.with(context).load(R.drawable.logo_mcdccb).into(bankLogo1);
            Glide.with(context).load(R.drawable.logo_mcdccb).into(bankLogo2);
        }else if(bankCode.equalsIgnoreCase("APRB")){
            bankLogo1.setVisibility(View.VISIBLE);
            bankLogo2.setVisibility(View.GONE);
            Glide.with(context).load(R.drawable.logo_aprb).into(bankLogo1);
            Glide.with(context).load(R.drawable.logo_aprb).into(bankLogo2);
        }else if(bankCode.equalsIgnoreCase("MCB")){
            bankLogo1.setVisibility(View.VISIBLE);
            bankLogo2.setVisibility(View.GONE);
            Glide.with(context).load(R.drawable.logo_mcb).into(bankLogo1);
            Glide.with(context).load(R.drawable.logo_mcb).into(bankLogo2);
        }else if(bankCode.equalsIgnoreCase("VSBL")){
            bankLogo1.setVisibility(View.VISIBLE);
            bankLogo2.setVisibility(View.GONE);
            Glide.with(context).load(R.drawable.logo_vsbl).into(bankLogo1);
            Glide.with(context).load(R.drawable.logo_vsbl).into(bankLogo2);
        }else if(bankCode.equalsIgnoreCase("VDCC")){
            bankLogo1.setVisibility(View.VISIBLE);
            bankLogo2.setVisibility(View.GONE);
            Glide.with(context).load(R.drawable.logo_vdcc).into(bankLogo1);
            Glide.with(context).load(R.drawable.logo_vdcc).into(bankLogo2);
        }else if(bankCode.equalsIgnoreCase("KHDC")){
            bankLogo1.setVisibility(View.VISIBLE);
            bankLogo2.setVisibility(View.GONE);
            Glide.with(context).load(R.drawable.logo_khdc).into(bankLogo1);
            Glide.with(context).load(R.drawable.logo_khdc).into(bankLogo2);
        }else if(bankCode.equalsIgnoreCase("MCT")){
            bankLogo1.setVisibility(View.VISIBLE);
            bankLogo2.setVisibility(View.GONE);
            Glide.with(context).load(R.drawable.logo_mct).into(bankLogo1);
            Glide.with(context).load(R.drawable.logo_mct).into(bankLogo2);
        }else if(bankCode.equalsIgnoreCase("DUDC")){
            bankLogo1.setVisibility(View.VISIBLE);
            bankLogo2.setVisibility(View.GONE);
            Glide.with(context).load(R.drawable.logo_dudc).into(bankLogo1);
            Glide.with(context).load(R.drawable.logo_dudc).into(bankLogo2);
        }else if(bankCode.equalsIgnoreCase("KVGB")){
            bankLogo1.setVisibility(View.VISIBLE);
            bankLogo2.setVisibility(View.GONE);
            Glide.with(context).load(R.drawable.logo_kvgb).into(bankLogo1);
            Glide.with(context).load(R.drawable.logo_kvgb).into(bankLogo2);
        }else if(bankCode.equalsIgnoreCase("APGB")){
            bankLogo1.setVisibility(View.VISIBLE);
            bankLogo2.setVisibility(View.GONE);
            Glide.with(context).load(R.drawable.logo_apgb).into(bankLogo1);
            Glide.with(context).load(R.drawable.logo_apgb).into(bankLogo2);
        }else if(bankCode.equalsIgnoreCase("MCAB")){
            bankLogo1.setVisibility(View.VISIBLE);
            bankLogo2.setVisibility(View.GONE);
            Glide.with(context).load(R.drawable.logo_mcab).into(bankLogo1);
            Glide.with(context).load(R.drawable.logo_mcab).into(bankLogo2);
        }else if(bankCode.equalsIgnoreCase("MPAB")){
            bankLogo1.setVisibility(View.VISIBLE);
            bankLogo2.setVisibility(View.GONE);
            Glide.with(context).load(R.drawable.logo_mpab).into(bankLogo1);
            Glide.with(context).load(R.drawable.logo_mpab).into(bankLogo2);
        }else if(bankCode.equalsIgnoreCase("SPCB")){
            bankLogo1.setVisibility(View.VISIBLE);
            bankLogo2.setVisibility(View.GONE);
            Glide.with(context).load(R.drawable.logo_spcb).into(bankLogo1);
            Glide.with(context).load(R.drawable.logo_spcb).into(bankLogo2);
        }else if(bankCode.equalsIgnoreCase("APGVB")){
            // APGVB is the next code that shows bankLogo2 and hides bankLogo1. Its drawable is
            // logo_apgvb, a different name from the logo_apgb used for APGB above.
            bankLogo1.setVisibility(View.GONE);
            bankLogo2.setVisibility(View.VISIBLE);
            Glide.with(context).load(R.drawable.logo_apgvb).into(bankLogo1);
            Glide.with(context).load(R.drawable.logo_apgvb).into(bankLogo2);
        }else if(bankCode.equalsIgnoreCase("SRGB")){
            bankLogo1.setVisibility(View.VISIBLE);
            bankLogo2.setVisibility(View.GONE);
            // This branch loads R.drawable.srgb, a name without the logo_ prefix the other
            // branches use. A search for logo_ resources will not find the image shown for SRGB.
            Glide.with(context).load(R.drawable.srgb).into(bankLogo1);
            Glide.with(context).load(R.drawable.srgb).into(bankLogo2);
        }else if(bankCode.equalsIgnoreCase("TGB")){
            bankLogo1.setVisibility(View.VISIBLE);
            bankLogo2.setVisibility(View.GONE);
            Glide.with(context).load(R.drawable.logo_tgb).into(bankLogo1);
            Glide.with(context).load(R.drawable.logo_tgb).into(bankLogo2);
        }else if(bankCode.equalsIgnoreCase("TGMCB")){
            bankLogo1.setVisibility(View.VISIBLE);
            bankLogo2.setVisibility(View.GONE);
            Glide.with(context).load(R.drawable.logo_tgmcb).into(bankLogo1);
            Glide.with(context).load(R.drawable.logo_tgmcb).into(bankLogo2);
        }else if(bankCode.equalsIgnoreCase("MRB")){
            bankLogo1.setVisibility(View.VISIBLE);
            bankLogo2.setVisibility(View.GONE);
            Glide.with(context).load(R.drawable.logo_mrb).into(bankLogo1);
            Glide.with(context).load(R.drawable.logo_mrb).into(bankLogo2);
        }else if(bankCode.equalsIgnoreCase("UTGB")){
            bankLogo1.setVisibility(View.VISIBLE);
            bankLogo2.setVisibility(View.GONE);
            Glide.with(context).load(R.drawable.logo_utgb).into(bankLogo1);
            Glide.with(context).load(R.drawable.logo_utgb).into(bankLogo2);
        }else if(bankCode.equalsIgnoreCase("MZRB")){
            bankLogo1.setVisibility(View.VISIBLE);
            bankLogo2.setVisibility(View.GONE);
            Glide.with(context).load(R.drawable.logo_mzrb).into(bankLogo1);
            Glide.with(context).load(R.drawable.logo_mzrb).into(bankLogo2);
        }else if(bankCode.equalsIgnoreCase("PSCB")){
            bankLogo1.setVisibility(View.VISIBLE);
            bankLogo2.setVisibility(View.GONE);
            Glide.with(context).load(R.drawable.logo_pscb).into(bankLogo1);
            Glide.with(context).load(R.drawable.logo_pscb).into(bankLogo2);
        }else if(bankCode.equalsIgnoreCase("APCOB")){
            bankLogo1.setVisibility(View.VISIBLE);
            bankLogo2.setVisibility(View.GONE);
            Glide.with(context).load(R.drawable.logo_apcob).into(bankLogo1);
            Glide.with(context).load(R.drawable.logo_apcob).into(bankLogo2);
        }else if(bankCode.equalsIgnoreCase("CRGB")){
            bankLogo1.setVisibility(View.VISIBLE);
            bankLogo2.setVisibility(View.GONE);
            Glide.with(context).load(R.drawable.logo_crgb).into(bankLogo1);
            Glide.with(context).load(R.drawable.logo_crgb).into(bankLogo2);
        }else if(bankCode.equalsIgnoreCase("SCUB")){
            bankLogo1.setVisibility(View.VISIBLE);
            bankLogo2.setVisibility(View.GONE);
            Glide.with(context).load(R.drawable.logo_scub).into(bankLogo1);
            Glide.with(context).load(R.drawable.logo_scub).into(bankLogo2);
        }else if(bankCode.equalsIgnoreCase("KBSB")){
            // KBSB shows bankLogo2 and hides bankLogo1.
            bankLogo1.setVisibility(View.GONE);
            bankLogo2.setVisibility(View.VISIBLE);
            Glide.with(context).load(R.drawable.logo_kbsb).into(bankLogo1);
            Glide.with(context).load(R.drawable.logo_kbsb).into(bankLogo2);
        }else if(bankCode.equalsIgnoreCase("FNCB")){
            // FNCB shows bankLogo2 and hides bankLogo1.
            bankLogo1.setVisibility(View.GONE);
            bankLogo2.setVisibility(View.VISIBLE);
            Glide.with(context).load(R.drawable.logo_fncb).into(bankLogo1);
            Glide.with(context).load(R.drawable.logo_fncb).into(bankLogo2);
        }else if(bankCode.equalsIgnoreCase("KESCB")){
            bankLogo1.setVisibility(View.GONE);
            bankLogo2.setVisibility(View.VISIBLE);
            // KESCB loads logo_kescb_new. This branch never uses a drawable named only after the
            // code, so renaming or removing logo_kescb_new changes what this code shows.
            Glide.with(context).load(R.drawable.logo_kescb_new).into(bankLogo1);
            Glide.with(context).load(R.drawable.logo_kescb_new).into(bankLogo2);
        }else if(bankCode.equalsIgnoreCase("COB")){
            bankLogo1.setVisibility(View.VISIBLE);
            bankLogo2.setVisibility(View.GONE);
            Glide.with(context).load(R.drawable.logo_cob).into(bankLogo1);
            Glide.with(context).load(R.drawable.logo_cob).into(bankLogo2);
        }else if(bankCode.equalsIgnoreCase("JJSB")){
            // JJSB is the last code in the chain that shows bankLogo2 and hides bankLogo1.
            bankLogo1.setVisibility(View.GONE);
            bankLogo2.setVisibility(View.VISIBLE);
            Glide.with(context).load(R.drawable.logo_jjsb).into(bankLogo1);
            Glide.with(context).load(R.drawable.logo_jjsb).into(bankLogo2);
        }else if(bankCode.equalsIgnoreCase("PMNB")){
            bankLogo1.setVisibility(View.VISIBLE);
            bankLogo2.setVisibility(View.GONE);
            Glide.with(context).load(R.drawable.logo_pmnb).into(bankLogo1);
            Glide.with(context).load(R.drawable.logo_pmnb).into(bankLogo2);
        }else if(bankCode.equalsIgnoreCase("BCCB")){
            bankLogo1.setVisibility(View.VISIBLE);
            bankLogo2.setVisibility(View.GONE);
            Glide.with(context).load(R.drawable.logo_bccb).into(bankLogo1);
            Glide.with(context).load(R.drawable.logo_bccb).into(bankLogo2);
        }else if(bankCode.equalsIgnoreCase("BKDCB")){
            bankLogo1.setVisibility(View.VISIBLE);
            bankLogo2.setVisibility(View.GONE);
            Glide.with(context).load(R.drawable.logo_bkdcb).into(bankLogo1);
            Glide.with(context).load(R.drawable.logo_bkdcb).into(bankLogo2);
        }else if(bankCode.equalsIgnoreCase("RDCB")){
            bankLogo1.setVisibility(View.VISIBLE);
            bankLogo2.setVisibility(View.GONE);
            Glide.with(context).load(R.drawable.logo_rdcb).into(bankLogo1);
            Glide.with(context).load(R.drawable.logo_rdcb).into(bankLogo2);
        }else if(bankCode.equalsIgnoreCase("SDCCB")){
            bankLogo1.setVisibility(View.VISIBLE);
            bankLogo2.setVisibility(View.GONE);
            Glide.with(context).load(R.drawable.logo_sdccb).into(bankLogo1);
            Glide.with(context).load(R.drawable.logo_sdccb).into(bankLogo2);
        }else if(bankCode.equalsIgnoreCase("VLCB")){
            bankLogo1.setVisibility(View.VISIBLE);
            bankLogo2.setVisibility(View.GONE);
            Glide.with(context).load(R.drawable.logo_vlcb).into(bankLogo1);
            Glide.with(context).load(R.drawable.logo_vlcb).into(bankLogo2);
        }else if(bankCode.equalsIgnoreCase("KTCB")){
            bankLogo1.setVisibility(View.VISIBLE);
            bankLogo2.setVisibility(View.GONE);
            Glide.with(context).load(R.drawable.logo_ktcb).into(bankLogo1);
            Glide.with(context).load(R.drawable.logo_ktcb).into(bankLogo2);
        }else if(bankCode.equalsIgnoreCase("CSCB")){
            bankLogo1.setVisibility(View.VISIBLE);
            bankLogo2.setVisibility(View.GONE);
            // CSCB loads logo_cscb, the same resource id getAppLogoRes returns, so this code shows
            // the same image the app logo getter points to.
            Glide.with(context).load(R.drawable.logo_cscb).into(bankLogo1);
            Glide.with(context).load(R.drawable.logo_cscb).into(bankLogo2);
        }else if(bankCode.equalsIgnoreCase("JSKRB")){
            bankLogo1.setVisibility(View.VISIBLE);
            bankLogo2.setVisibility(View.GONE);
            Glide.with(context).load(R.drawable.logo_jskrb).into(bankLogo1);
            Glide.with(context).load(R.drawable.logo_jskrb).into(bankLogo2);
        }else if(bankCode.equalsIgnoreCase("KCCB")){
            bankLogo1.setVisibility(View.VISIBLE);
            bankLogo2.setVisibility(View.GONE);
            Glide.with(context).load(R.drawable.logo_kccb).into(bankLogo1);
            Glide.with(context).load(R.drawable.logo_kccb).into(bankLogo2);
        }else if(bankCode.equalsIgnoreCase("ADCB")) {
            bankLogo1.setVisibility(View.VISIBLE);
            bankLogo2.setVisibility(View.GONE);
            Glide.with(context).load(R.drawable.logo_adcb).into(bankLogo1);
            Glide.with(context).load(R.drawable.logo_adcb).into(bankLogo2);
        }else if(bankCode.equalsIgnoreCase("GSCB")){
            bankLogo1.setVisibility(View.VISIBLE);
            bankLogo2.setVisibility(View.GONE);
            Glide.with(context).load(R.drawable.logo_gscb).into(bankLogo1);
            Glide.with(context).load(R.drawable.logo_gscb).into(bankLogo2);
        }else if(bankCode.equalsIgnoreCase("GSSBN")){
            bankLogo1.setVisibility(View.VISIBLE);
            bankLogo2.setVisibility(View.GONE);
            Glide.with(context).load(R.drawable.logo_gssbn).into(bankLogo1);
            Glide.with(context).load(R.drawable.logo_gssbn).into(bankLogo2);
        }else if(bankCode.equalsIgnoreCase("KACB")){
            bankLogo1.setVisibility(View.VISIBLE);
            bankLogo2.setVisibility(View.GONE);
            Glide.with(context).load(R.drawable.logo_kacb).into(bankLogo1);
            Glide.with(context).load(R.drawable.logo_kacb).into(bankLogo2);
        }else if(bankCode.equalsIgnoreCase("JRGB")){
            bankLogo1.setVisibility(View.VISIBLE);
            bankLogo2.setVisibility(View.GONE);
            Glide.with(context).load(R.drawable.logo_jrgb).into(bankLogo1);
            Glide.with(context).load(R.drawable.logo_jrgb).into(bankLogo2);
        }else if(bankCode.equalsIgnoreCase("RMGB")){
            bankLogo1.setVisibility(View.VISIBLE);
            bankLogo2.setVisibility(View.GONE);
            Glide.with(context).load(R.drawable.logo_rmgb).into(bankLogo1);
            Glide.with(context).load(R.drawable.logo_rmgb).into(bankLogo2);
        }else if(bankCode.equalsIgnoreCase("BEDCB")){
            bankLogo1.setVisibility(View.VISIBLE);
            bankLogo2.setVisibility(View.GONE);
            Glide.with(context).load(R.drawable.logo_bedcb).into(bankLogo1);
            Glide.with(context).load(R.drawable.logo_bedcb).into(bankLogo2);
        } else if (bankCode.equalsIgnoreCase("MUCB")) {
                // From MUCB on, the branches are indented deeper but behave the same way:
                // bankLogo1 visible, bankLogo2 hidden, and one drawable loaded into both.
                bankLogo1.setVisibility(View.VISIBLE);
                bankLogo2.setVisibility(View.GONE);
                Glide.with(context).load(R.drawable.logo_mucb).into(bankLogo1);
                Glide.with(context).load(R.drawable.logo_mucb).into(bankLogo2);

        } else if (bankCode.equalsIgnoreCase("DCCBVSP")) {
                bankLogo1.setVisibility(View.VISIBLE);
                bankLogo2.setVisibility(View.GONE);
                Glide.with(context).load(R.drawable.logo_dccbvsp).into(bankLogo1);
                Glide.with(context).load(R.drawable.logo_dccbvsp).into(bankLogo2);

        } else {
                // Codes that match nothing above are checked in a second, nested chain with the
                // same first-match-wins order. A code already handled in the outer chain is
                // settled there before this chain runs.
                if (bankCode.equalsIgnoreCase("TUTCCB")) {
                        bankLogo1.setVisibility(View.VISIBLE);
                        bankLogo2.setVisibility(View.GONE);
                        Glide.with(context).load(R.drawable.logo_tutccb).into(bankLogo1);
                        Glide.with(context).load(R.drawable.logo_tutccb).into(bankLogo2);

                } else if (bankCode.equalsIgnoreCase("MDCCB")) {
                        bankLogo1.setVisibility(View.VISIBLE);
                        bankLogo2.setVisibility(View.GONE);
                        Glide.with(context).load(R.drawable.logo_mdccb).into(bankLogo1);
                        Glide.with(context).load(R.drawable.logo_mdccb).into(bankLogo2);

                } else if (bankCode.equalsIgnoreCase("TGCCB")) {
                        bankLogo1.setVisibility(View.VISIBLE);
                        bankLogo2.setVisibility(View.GONE);
                        Glide.with(context).load(R.drawable.logo_tgccb).into(bankLogo1);
                        Glide.with(context).load(R.drawable.logo_tgccb).into(bankLogo2);

                } else if (bankCode.equalsIgnoreCase("BDCCB")) {
                        bankLogo1.setVisibility(View.VISIBLE);
                        bankLogo2.setVisibility(View.GONE);
                        Glide.with(context).load(R.drawable.logo_bdccb).into(bankLogo1);
                        Glide.with(context).load(R.drawable.logo_bdccb).into(bankLogo2);

                } else if (bankCode.equalsIgnoreCase("KRICCB")) {
                        bankLogo1.setVisibility(View.VISIBLE);
                        bankLogo2.setVisibility(View.GONE);
                        Glide.with(context).load(R.drawable.logo_kriccb).into(bankLogo1);
                        Glide.with(context).load(R.drawable.logo_kriccb).into(bankLogo2);

                } else if (bankCode.equalsIgnoreCase("GTRCCB")) {
                        bankLogo1.setVisibility(View.VISIBLE);
                        bankLogo2.setVisibility(View.GONE);
                        Glide.with(context).load(R.drawable.logo_gtrccb).into(bankLogo1);
                        Glide.with(context).load(R.drawable.logo_gtrccb).into(bankLogo2);

                } else if (bankCode.equalsIgnoreCase("KDCCB")) {
                        // KDCCB is a different string from KDCC above, and equalsIgnoreCase
                        // compares whole strings, so each of the two codes reaches only its own
                        // branch and drawable.
                        bankLogo1.setVisibility(View.VISIBLE);
                        bankLogo2.setVisibility(View.GONE);
                        Glide.with(context).load(R.drawable.logo_kdccb).into(bankLogo1);
                        Glide.with(context).load(R.drawable.logo_kdccb).into(bankLogo2);

                } else if (bankCode.equalsIgnoreCase("CTDCCB")) {
                        bankLogo1.setVisibility(View.VISIBLE);
                        bankLogo2.setVisibility(View.GONE);
                        Glide.with(context).load(R.drawable.logo_ctdccb).into(bankLogo1);
                        Glide.with(context).load(R.drawable.logo_ctdccb).into(bankLogo2);

                } else if (bankCode.equalsIgnoreCase("ECCBVSP")) {
                        bankLogo1.setVisibility(View.VISIBLE);
                        bankLogo2.setVisibility(View.GONE);
                        Glide.with(context).load(R.drawable.logo_eccbvsp).into(bankLogo1);
                        Glide.with(context).load(R.drawable.logo_eccbvsp).into(bankLogo2);

                } else if (bankCode.equalsIgnoreCase("NLRCCB")) {
                        bankLogo1.setVisibility(View.VISIBLE);
                        bankLogo2.setVisibility(View.GONE);
                        Glide.with(context).load(R.drawable.logo_nlrccb).into(bankLogo1);
                        Glide.with(context).load(R.drawable.logo_nlrccb).into(bankLogo2);

                } else if (bankCode.equalsIgnoreCase("RUCB")) {
                        bankLogo1.setVisibility(View.VISIBLE);
                        bankLogo2.setVisibility(View.GONE);
                        Glide.with(context).load(R.drawable.logo_rucb).into(bankLogo1);
                        Glide.with(context).load(R.drawable.logo_rucb).into(bankLogo2);

                } else if (bankCode.equalsIgnoreCase("JSKBVI")) {
                        // The JSKB codes (JSKBVI here, and JSKBRJN, JSKBJDP and JSKBA below) each
                        // need an exact match. A value such as "JSKB" on its own matches none of
                        // them and falls through to logo_cedge.
                        bankLogo1.setVisibility(View.VISIBLE);
                        bankLogo2.setVisibility(View.GONE);
                        Glide.with(context).load(R.drawable.logo_jskbvi).into(bankLogo1);
                        Glide.with(context).load(R.drawable.logo_jskbvi).into(bankLogo2);

                } else if (bankCode.equalsIgnoreCase("VCCB")) {
                        bankLogo1.setVisibility(View.VISIBLE);
                        bankLogo2.setVisibility(View.GONE);
                        Glide.with(context).load(R.drawable.logo_vccb).into(bankLogo1);
                        Glide.with(context).load(R.drawable.logo_vccb).into(bankLogo2);

                } else if (bankCode.equalsIgnoreCase("MUGB")) {
                        bankLogo1.setVisibility(View.VISIBLE);
                        bankLogo2.setVisibility(View.GONE);
                        Glide.with(context).load(R.drawable.logo_mugb).into(bankLogo1);
                        Glide.with(context).load(R.drawable.logo_mugb).into(bankLogo2);

                } else if (bankCode.equalsIgnoreCase("JSKBRJN")) {
                        bankLogo1.setVisibility(View.VISIBLE);
                        bankLogo2.setVisibility(View.GONE);
                        Glide.with(context).load(R.drawable.logo_jskbrjn).into(bankLogo1);
                        Glide.with(context).load(R.drawable.logo_jskbrjn).into(bankLogo2);

                } else if (bankCode.equalsIgnoreCase("DCCBVSP")) {
                        bankLogo1.setVisibility(View.VISIBLE);
                        bankLogo2.setVisibility(View.GONE);
                        Glide.with(context).load(R.drawable.logo_dccbvsp).into(bankLogo1);
                        Glide.with(context).load(R.drawable.logo_dccbvsp).into(bankLogo2);

                } else if (bankCode.equalsIgnoreCase("EDCCBK")) {
                        bankLogo1.setVisibility(View.VISIBLE);
                        bankLogo2.setVisibility(View.GONE);
                        Glide.with(context).load(R.drawable.logo_edccbk).into(bankLogo1);
                        Glide.with(context).load(R.drawable.logo_edccbk).into(bankLogo2);

                } else if (bankCode.equalsIgnoreCase("KKDCC")) {
                        bankLogo1.setVisibility(View.VISIBLE);
                        bankLogo2.setVisibility(View.GONE);
                        Glide.with(context).load(R.drawable.logo_kkdcc).into(bankLogo1);
                        Glide.with(context).load(R.drawable.logo_kkdcc).into(bankLogo2);

                } else if (bankCode.equalsIgnoreCase("TNSCB")) {
                        bankLogo1.setVisibility(View.VISIBLE);
                        bankLogo2.setVisibility(View.GONE);
                        Glide.with(context).load(R.drawable.logo_tnscb).into(bankLogo1);
                        Glide.with(context).load(R.drawable.logo_tnscb).into(bankLogo2);

                } else if (bankCode.equalsIgnoreCase("SVGCBK")) {
                        bankLogo1.setVisibility(View.VISIBLE);
                        bankLogo2.setVisibility(View.GONE);
                        Glide.with(context).load(R.drawable.logo_svgcbk).into(bankLogo1);
                        Glide.with(context).load(R.drawable.logo_svgcbk).into(bankLogo2);

                } else if (bankCode.equalsIgnoreCase("SKLCCB")) {
                        bankLogo1.setVisibility(View.VISIBLE);
                        bankLogo2.setVisibility(View.GONE);
                        Glide.with(context).load(R.drawable.logo_sklccb).into(bankLogo1);
                        Glide.with(context).load(R.drawable.logo_sklccb).into(bankLogo2);

                } else if (bankCode.equalsIgnoreCase("CTRDCCB")) {
                        bankLogo1.setVisibility(View.VISIBLE);
                        bankLogo2.setVisibility(View.GONE);
                        Glide.with(context).load(R.drawable.logo_ctrdccb).into(bankLogo1);
                        Glide.with(context).load(R.drawable.logo_ctrdccb).into(bankLogo2);

                } else if (bankCode.equalsIgnoreCase("JSKBJDP")) {
                        bankLogo1.setVisibility(View.VISIBLE);
                        bankLogo2.setVisibility(View.GONE);
                        Glide.with(context).load(R.drawable.logo_jskbjdp).into(bankLogo1);
                        Glide.with(context).load(R.drawable.logo_jskbjdp).into(bankLogo2);

                } else if (bankCode.equalsIgnoreCase("WBSCB")) {
                        bankLogo1.setVisibility(View.VISIBLE);
                        bankLogo2.setVisibility(View.GONE);
                        Glide.with(context).load(R.drawable.logo_wbscb).into(bankLogo1);
                        Glide.with(context).load(R.drawable.logo_wbscb).into(bankLogo2);

                } else if (bankCode.equalsIgnoreCase("HDCCB")) {
                        bankLogo1.setVisibility(View.VISIBLE);
                        bankLogo2.setVisibility(View.GONE);
                        Glide.with(context).load(R.drawable.logo_hdccb).into(bankLogo1);
                        Glide.with(context).load(R.drawable.logo_hdccb).into(bankLogo2);

                } else if (bankCode.equalsIgnoreCase("JSKBA")) {
                        bankLogo1.setVisibility(View.VISIBLE);
                        bankLogo2.setVisibility(View.GONE);
                        Glide.with(context).load(R.drawable.logo_jskba).into(bankLogo1);
                        Glide.with(context).load(R.drawable.logo_jskba).into(bankLogo2);

                } else if (bankCode.equalsIgnoreCase("NDCCB")) {
                        bankLogo1.setVisibility(View.VISIBLE);
                        bankLogo2.setVisibility(View.GONE);
                        Glide.with(context).load(R.drawable.logo_ndccb).into(bankLogo1);
                        Glide.with(context).load(R.drawable.logo_ndccb).into(bankLogo2);

                } else if (bankCode.equalsIgnoreCase("TDCCB")) {
                        bankLogo1.setVisibility(View.VISIBLE);
                        bankLogo2.setVisibility(View.GONE);
                        Glide.with(context).load(R.drawable.logo_tdccb).into(bankLogo1);
                        Glide.with(context).load(R.drawable.logo_tdccb).into(bankLogo2);

                } else if (bankCode.equalsIgnoreCase("SUDCCB")) {
                        bankLogo1.setVisibility(View.VISIBLE);
                        bankLogo2.setVisibility(View.GONE);
                        Glide.with(context).load(R.drawable.logo_sudccb).into(bankLogo1);
                        Glide.with(context).load(R.drawable.logo_sudccb).into(bankLogo2);

                } else if (bankCode.equalsIgnoreCase("HSNDB")) {
                        bankLogo1.setVisibility(View.VISIBLE);
                        bankLogo2.setVisibility(View.GONE);
                        Glide.with(context).load(R.drawable.logo_hsndb).into(bankLogo1);
                        Glide.with(context).load(R.drawable.logo_hsndb).into(bankLogo2);

                } else if (bankCode.equalsIgnoreCase("LDCCB")) {
                        bankLogo1.setVisibility(View.VISIBLE);
                        bankLogo2.setVisibility(View.GONE);
                        Glide.with(context).load(R.drawable.logo_ldccb).into(bankLogo1);
                        Glide.with(context).load(R.drawable.logo_ldccb).into(bankLogo2);

                } else if (bankCode.equalsIgnoreCase("KDPCCB")) {
                        bankLogo1.setVisibility(View.VISIBLE);
                        bankLogo2.setVisibility(View.GONE);
                        Glide.with(context).load(R.drawable.logo_kdpccb).into(bankLogo1);
                        Glide.with(context).load(R.drawable.logo_kdpccb).into(bankLogo2);

                } else {
                        // Unknown bank code: fall back to the default logo
                        bankLogo1.setVisibility(View.VISIBLE);
                        // Any code that matches no branch, such as "XYZ", gets the usual layout:
                        // first view visible, second hidden, both loaded with logo_cedge. An
                        // unknown code therefore still shows an image instead of an empty view.
                        bankLogo2.setVisibility(View.GONE);
                        Glide.with(context).load(R.drawable.logo_cedge).into(bankLogo1);
                        // The hidden second view also gets logo_cedge, so both views hold the same
                        // image after every call, whichever branch ran.
                        Glide.with(context).load(R.drawable.logo_cedge).into(bankLogo2);
                }
        }

     }

    // Names the screens use for the calls above.
    public static int getCscbLogoRes() { return getAppLogoRes(); }

    /**
     * Passes the address view to resetBankTitle, whose body is empty, so the address view keeps
     * its current text and nothing on it is read or changed.
     */
    public void setBankAddress(TextView tvAddress) { resetBankTitle(tvAddress); }

    /**
     * Forwards its arguments unchanged to loadBankLogo, so the code lookup, the choice of visible
     * view and the fallback are the same under either name.
     */
    public void setBankLogo(String bankCode, ImageView bankLogo1, Context context, ImageView bankLogo2) {
        // Nothing runs before or after the forwarded call, so the views end in exactly the state
        // loadBankLogo leaves them in.
        loadBankLogo(bankCode, bankLogo1, context, bankLogo2);
    }

    /**
     * Forwards to showBharatConnectTriple. bankCode is passed along but does not affect the
     * result, and logo3 is hidden without an image being loaded into it.
     */
    public void loadLogos(String bankCode, ImageView logo1, Context context, ImageView logo2, ImageView logo3) {
        showBharatConnectTriple(bankCode, logo1, context, logo2, logo3);
    }

    /**
     * Forwards the same way as loadLogos, so the two names leave the views in the same state for
     * the same arguments.
     */
    public void applyBankLogo(String bankCode, ImageView logo1, Context context, ImageView logo2, ImageView logo3) {
        showBharatConnectTriple(bankCode, logo1, context, logo2, logo3);
    }
}
