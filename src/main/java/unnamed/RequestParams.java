/*
 * Keeps a request's values in one map keyed by the exact name each set or put method writes, and
 * lets every getter fall back to other names when its own was never set. The fallback table
 * ALIASES is static, shared by all instances and filled once when the class loads. get tries the
 * getter's own name, then each alias in listed order, and returns the first non-null value. The
 * lookup is one level deep: an alias's own aliases are never consulted. Most getters cast the
 * result to String, and the int and boolean getters turn an absent value into 0 or false.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * The values of one request (and the account, plan and beneficiary rows some lists keep). The
 * screens fill it under many names, set... or put...; ServerRequestTask reads it under the names of
 * its JSON keys. Each value is kept under the name it was set by; a getter returns its own value,
 * or, when that was never set, the first set one of the names the screens give the same value
 * (ALIASES, worked out from what each action's screens set and its branch reads).
 */
public class RequestParams {

    /**
     * Raw storage with one entry per name passed to set; a second set under the same name replaces
     * the first. A value stored as null looks absent to get, which then falls through to the
     * aliases.
     */
    final Map<String, Object> values = new HashMap<>();

    /**
     * Maps a getter's name to the names get tries, in order, when the getter's own entry is
     * missing or null. Entries are added only in the static block below, and get reads them
     * through aliases().
     */
    static final Map<String, String[]> ALIASES = new HashMap<>();

    // The debit account pickers (AccountListAdapter) send the balance as AccountName, the description
    // as Url and the row as Position.
    static {
        // An account row of AccountSummaryAdapter: number, maturity date/amount, product, type code.
        ALIASES.put("AccountNo", "SortKey".split(" "));
        // Each alias string is split on single spaces, so a one-name string gives a one-element
        // array and a longer string keeps its order, which is the order get tries. Here a row that
        // set only Region answers getMaturityDate with that value.
        ALIASES.put("MaturityDate", "Region".split(" "));
        // TokenPan further down also falls back to Status, so a row carrying only a Status value
        // answers getMaturityAmount and getTokenPan with the same string.
        ALIASES.put("MaturityAmount", "Status".split(" "));
        // A row that set only Subtitle answers getProductCode with the subtitle.
        ALIASES.put("ProductCode", "Subtitle".split(" "));
        // Tried in order Source, StopDetail, AccountTypeCode. With setStopDetail("X") and
        // setAccountTypeCode("SB") but no Source or AccountType, getAccountType() returns "X",
        // because StopDetail is listed before AccountTypeCode.
        ALIASES.put("AccountType", "Source StopDetail AccountTypeCode".split(" "));
        // Four holder names, tried in this order; when both CardholderName and CustomerName are
        // set, the cardholder's name wins.
        ALIASES.put("AccHolderName", "AccountHolderName CardholderName CustomerName RemitterName".split(" "));
        // Url also stands in for DepositType and DepositNumber, so one setUrl call answers all
        // three getters when their own names are unset.
        ALIASES.put("AccountDescription", "Url".split(" "));
        // Amount falls back to Balance, then AmountText. TransferAmount lists Amount, but because
        // get goes only one level it never reaches Balance through it. With just
        // setBalance("500"), getAmount() returns "500" and getTransferAmount() returns null.
        ALIASES.put("Amount", "Balance AmountText".split(" "));
        // Position is the shared fallback of the index getters (AccountIndex, BeneficiaryIndex,
        // DebitIndex, Index, SelectedIndex, SelectedPosition, BeneficiaryPosition,
        // AccountPosition, BankIndex, CreditIndex), so one setPosition answers all of them when
        // their own names are unset.
        ALIASES.put("AccountIndex", "Position".split(" "));
        // Seven names tried in order. AccountNo comes first, but its own fallback SortKey is not
        // followed, so a row that set only SortKey gives null here. Vpa and CardNumber come last,
        // after every account-number name.
        ALIASES.put("AccountNumber", "AccountNo DebitAccountNumber FromAccount UserAccountNumber SelectedAccount Vpa CardNumber".split(" "));
        // Takes whichever nomination setter was used, preferring NominationType, then
        // NomineeAction, then NominationMode.
        ALIASES.put("Action", "NominationType NomineeAction NominationMode".split(" "));
        // setEnableFlag feeds getAepsFlag when no AepsFlag was set.
        ALIASES.put("AepsFlag", "EnableFlag".split(" "));
        // AnsQuest1 to 3 read setAnswer1 to 3, and SecQuest1 to 3 further down read setQuestion1
        // to 3, so each question and answer pair by number.
        ALIASES.put("AnsQuest1", "Answer1".split(" "));
        ALIASES.put("AnsQuest2", "Answer2".split(" "));
        ALIASES.put("AnsQuest3", "Answer3".split(" "));
        // AvailableBalance here and AccountHolder on the next line both fall back to the same
        // AccountName entry, so whatever a row stored there answers both getters.
        ALIASES.put("AvailableBalance", "AccountName".split(" "));
        ALIASES.put("AccountHolder", "AccountName".split(" "));
        // BankCustomerNumber lists CifNumber, and CifNumber lists BankCustomerNumber. Setting
        // either answers both getters, and the mutual listing cannot loop because get never
        // recurses.
        ALIASES.put("BankCustomerNumber", "CustomerNumber CustomerId CifNumber Cif".split(" "));
        // StandingInstructionFragment sets the credit account as AccountName, and reads it as the
        // AccountName of the credit picker's row (FilterableAccountAdapter sets its AccountNumber, which the
        // transfer screens read as CreditAccountNumber).
        ALIASES.put("AccountName", "AccountNumber".split(" "));
        // quick transfer within the bank (QuickTransferFragment2) sets its credit account as BeneficiaryAccount,
        // the own-account transfer its accounts as FromAccount and ToAccount
        ALIASES.put("CreditAccountNumber", "AccountName BeneficiaryAccount ToAccount AccountNumber".split(" "));
        // Tries CreditAccountNumber first. For a transfer that set FromAccount "A" and ToAccount
        // "B" with no CreditAccountNumber, the lookup reaches ToAccount and returns "B", never the
        // debit account "A".
        ALIASES.put("BeneficiaryAccountNumber", "CreditAccountNumber ToAccount BeneficiaryAccount AccountName AccountNumber Reference InstructionAccount".split(" "));
        // A beneficiary's branch, city and district come from setBranchName, setCityName and
        // setDistrictName. getBranchName and getDistrict still read only their own names.
        ALIASES.put("BeneficiaryBranchAddress", "BranchName".split(" "));
        ALIASES.put("BeneficiaryCity", "CityName".split(" "));
        ALIASES.put("BeneficiaryDistrict", "DistrictName".split(" "));
        // A plain IfscCode answers getBeneficiaryIfscCode when the beneficiary-specific name is
        // unset.
        ALIASES.put("BeneficiaryIfscCode", "IfscCode".split(" "));
        ALIASES.put("BeneficiaryIndex", "Position".split(" "));
        // BeneficiaryMobileNumber two lines down falls back to BeneficiaryMobile's own entry only.
        // A mobile number that lives only under AccountNumber therefore reaches
        // getBeneficiaryMobile but not getBeneficiaryMobileNumber.
        ALIASES.put("BeneficiaryMobile", "AccountNumber".split(" "));
        // setBeneficiaryMmid feeds getBeneficiaryMmidCode.
        ALIASES.put("BeneficiaryMmidCode", "BeneficiaryMmid".split(" "));
        ALIASES.put("BeneficiaryMobileNumber", "BeneficiaryMobile".split(" "));
        // Name is tried before AccountHolderName.
        ALIASES.put("BeneficiaryName", "Name AccountHolderName".split(" "));
        ALIASES.put("BeneficiaryState", "StateName".split(" "));
        // TransferLimit outranks Limit when both are set.
        ALIASES.put("BeneficiaryTransferLimit", "TransferLimit Limit".split(" "));
        // Vpa also sits at the end of AccountNumber's list, so one setVpa can answer both getters.
        ALIASES.put("BeneficiaryVpa", "Vpa".split(" "));
        // the debit-card activation (DebitCardActivationFragment) sets its card check's option as Channel ("ChannelEnable")
        ALIASES.put("CardBlockOption", "BlockReason ChannelType ServiceName RequestType OtpType TransactionType Channel".split(" "));
        // setPayload stores a JSONObject, which is why getAadharSeedingRequest calls toString
        // instead of casting: it returns the payload as JSON text.
        ALIASES.put("AadharSeedingRequest", "Payload".split(" "));
        // the BBPS receipt (DialogHelper.showBbpsReceipt) shows the Bharat BillPay logo for a biller BillPaymentFragment2 flags as BBPS
        ALIASES.put("LogoFlag", "BbpsFlag".split(" "));
        // setFromCheque and setToCheque, on the next line, give the two ends of the cheque range.
        ALIASES.put("ChequeNumberFrom", "FromCheque".split(" "));
        ALIASES.put("ChequeNumberTo", "ToCheque".split(" "));
        // setOptionCode answers getChequeOption only when setChequeOption was not used.
        ALIASES.put("ChequeOption", "OptionCode".split(" "));
        // Thirteen names, tried in this order, and the order decides the winner. With
        // setUserCif("C1") and setSessionKey("S1") both set and the earlier names unset,
        // getCifNumber() returns "C1", since UserCif is sixth and SessionKey twelfth.
        ALIASES.put("CifNumber", "CustomerNumber CustomerId BankCustomerNumber UserKey CifNo UserCif UserCode CustomerNo UserToken Cif UserId SessionKey SessionToken".split(" "));
        // The disability flag and details read setDisabilityFlag and setDisabilityDetails.
        ALIASES.put("CustomerDisability", "DisabilityFlag".split(" "));
        ALIASES.put("CustomerDisabilityDetails", "DisabilityDetails".split(" "));
        // CardCvv is tried before Cvv.
        ALIASES.put("CvvNumber", "CardCvv Cvv".split(" "));
        // DateOfBirth falls back to Dob's own entry only. Dob in turn falls back to NomineeDob,
        // but that second step is not taken here. With only setNomineeDob(x), getDob() returns x
        // and getDateOfBirth() returns null.
        ALIASES.put("DateOfBirth", "Dob".split(" "));
        // Tries CardPin, then Pin. The same Pin entry also answers getMpin after NewMpin, so one
        // setPin value can reach both getters.
        ALIASES.put("DebitCardPin", "CardPin Pin".split(" "));
        // TermDeposit below falls back to DepositType's own entry only, so a value stored only
        // under Url never reaches getTermDeposit.
        ALIASES.put("DepositType", "Url".split(" "));
        // the RD and tax-saver screens set the scheme as DepositType, the FD screen its plan's product (TDR, STDR)
        // as ProductType; the deposit requests send it as termDeposit
        ALIASES.put("TermDeposit", "DepositType ProductType".split(" "));
        // Another index getter answered by setPosition.
        ALIASES.put("DebitIndex", "Position".split(" "));
        // CreditAccount falls back straight to AccountNumber, unlike CreditAccountNumber, which
        // tries AccountName, BeneficiaryAccount and ToAccount first.
        ALIASES.put("CreditAccount", "AccountNumber".split(" "));
        // Tried in order Remarks, Remark, Purpose, Category.
        ALIASES.put("Description", "Remarks Remark Purpose Category".split(" "));
        // A nominee's date of birth answers getDob when the customer's own Dob was never set.
        ALIASES.put("Dob", "NomineeDob".split(" "));
        // Each card-control getter reads the status or limit setter of the same channel (ATM,
        // contactless, e-commerce, POS). getDomAtmLimit, getDomConlessLimit, getDomEcomLimit and
        // getDomPosLimit have no aliases and read only their own names.
        ALIASES.put("DomAtm", "AtmStatus".split(" "));
        // The per-day name outranks the plain limit: setAtmLimit("10") together with
        // setAtmPerDayLimit("20") gives getDomAtmLimitPerDay() == "20".
        ALIASES.put("DomAtmLimitPerDay", "AtmPerDayLimit AtmLimit".split(" "));
        ALIASES.put("DomAtmLimitPerTransaction", "AtmPerTxnLimit".split(" "));
        ALIASES.put("DomConless", "ContactlessStatus".split(" "));
        // As with ATM, ContactlessPerDayLimit wins over ContactlessLimit.
        ALIASES.put("DomConlessLimitPerDay", "ContactlessPerDayLimit ContactlessLimit".split(" "));
        ALIASES.put("DomConlessPerTransaction", "ContactlessPerTxnLimit".split(" "));
        ALIASES.put("DomEcom", "EcommerceStatus".split(" "));
        ALIASES.put("DomPos", "PosStatus".split(" "));
        // The POS and e-commerce per-day limit reads the POS setters, with PosPerDayLimit ahead of
        // PosLimit.
        ALIASES.put("DomPosEcomLimitPerDay", "PosPerDayLimit PosLimit".split(" "));
        ALIASES.put("DomPosEcomPerTransaction", "PosPerTxnLimit".split(" "));
        // setEnpsStatus feeds getEnps.
        ALIASES.put("Enps", "EnpsStatus".split(" "));
        // the RD screen's standing instruction sets its dates as StartDate and EndDate
        ALIASES.put("FromDate", "StartDate".split(" "));
        // The dates come back as the strings stored; nothing here parses or checks them.
        ALIASES.put("ToDate", "EndDate".split(" "));
        ALIASES.put("ExpiryDate", "CardExpiry".split(" "));
        ALIASES.put("GuardianMobileNo", "GuardianMobile".split(" "));
        // Five device names, tried in order. DeviceId outranks DeviceImei, so a request that set
        // both answers getImeiNumber with the DeviceId, while getDeviceImei reads only DeviceImei.
        ALIASES.put("ImeiNumber", "Imei DeviceId DeviceImei MobileImei DeviceToken".split(" "));
        ALIASES.put("Index", "Position".split(" "));
        ALIASES.put("LeavesPerBook", "NoOfLeaves".split(" "));
        // getLogout casts to Boolean. setLogoutFlag takes a boolean, so the fallback value has the
        // type the cast needs.
        ALIASES.put("Logout", "LogoutFlag".split(" "));
        // getTitle reads the same Title entry, so one setTitle answers both getters.
        ALIASES.put("MerchantName", "Title".split(" "));
        ALIASES.put("Minor", "MinorFlag".split(" "));
        // Four number setters are tried first, and OtpCode last.
        ALIASES.put("MobileNumber", "MobileNo RegisteredMobile RegisteredNumber CustomerContactNumber OtpCode".split(" "));
        // NewMpin outranks a plain Pin.
        ALIASES.put("Mpin", "NewMpin Pin".split(" "));
        // getNameGuardian reads the entry written by setGuardianName.
        ALIASES.put("NameGuardian", "GuardianName".split(" "));
        // Three print-flag setters, tried in this order.
        ALIASES.put("NomiPrint", "NomineePrint PrintNominee NomineePrintFlag".split(" "));
        ALIASES.put("Nominee2", "NomineeName".split(" "));
        ALIASES.put("NomineeMobileNo", "NomineeMobile".split(" "));
        // Relation, further down, also falls back to NomineeRelation, so both getters can return
        // the same relation.
        ALIASES.put("NomineeRelationship", "NomineeRelation".split(" "));
        ALIASES.put("NumberOfBook", "NoOfBooks".split(" "));
        // putPayoutOption writes PayoutOption itself, which wins over a FormType value.
        ALIASES.put("PayoutOption", "FormType".split(" "));
        // putPinCode writes PinCode and setPincode writes Pincode. Keys are case-sensitive, so
        // both can be set at once, and PinCode is tried first.
        ALIASES.put("Pin", "PinCode Pincode".split(" "));
        ALIASES.put("PranNo", "PranNumber".split(" "));
        // getInterestRate reads only InterestRate, while getRateOfInterest falls back to it.
        ALIASES.put("RateOfInterest", "InterestRate".split(" "));
        // AuthMethod is tried before CardType.
        ALIASES.put("RegistrationMode", "AuthMethod CardType".split(" "));
        ALIASES.put("RejRemark", "RejectRemark".split(" "));
        ALIASES.put("Relation", "NomineeRelation".split(" "));
        // setScheduleDateTime feeds getRequestDate.
        ALIASES.put("RequestDate", "ScheduleDateTime".split(" "));
        // a token row's new state and reason (TokenAdapter), kept by CardDetokenizationFragment as requestorRef and mobileBankingRef
        ALIASES.put("RequestorRef", "RequestType".split(" "));
        // MobileBankingRef falls back to Reason.
        ALIASES.put("MobileBankingRef", "Reason".split(" "));
        // Falls back to RequestorRef's own entry only. With just setRequestType("R"),
        // getRequestorRef() returns "R", but getLifecycleManagementAction() returns null, because
        // RequestorRef's own fallback is not followed.
        ALIASES.put("LifecycleManagementAction", "RequestorRef".split(" "));
        // RequestReason likewise reads only MobileBankingRef's own entry, never Reason.
        ALIASES.put("RequestReason", "MobileBankingRef".split(" "));
        // putTimestamp and setTimestamp both write Timestamp, which is tried after RequestTime and
        // before OtpRequestTime.
        ALIASES.put("RequestOtpTime", "RequestTime Timestamp OtpRequestTime".split(" "));
        // ScheduleFlag is tried before Scheduled.
        ALIASES.put("SchedulePayment", "ScheduleFlag Scheduled".split(" "));
        ALIASES.put("SecQuest1", "Question1".split(" "));
        ALIASES.put("SecQuest2", "Question2".split(" "));
        ALIASES.put("SecQuest3", "Question3".split(" "));
        // setExtra feeds getSelectedCardNumber.
        ALIASES.put("SelectedCardNumber", "Extra".split(" "));
        ALIASES.put("SocialServiceEnrolled", "SocialSecurityEnrolled".split(" "));
        // RequestType is also a fallback of RequestorRef, CardBlockOption and TpinStatus, so one
        // setRequestType value can answer all four getters when their own names and earlier
        // aliases are unset.
        ALIASES.put("StatementStatus", "RequestType".split(" "));
        ALIASES.put("SelectedIndex", "Position".split(" "));
        ALIASES.put("SelectedPosition", "Position".split(" "));
        // putActionType writes ActionType. TokenPan, which falls back to Status, does not reach
        // ActionType.
        ALIASES.put("Status", "ActionType".split(" "));
        ALIASES.put("SwawlambhanEnrolled", "SwavalambanEnrolled".split(" "));
        // The financial-year start and end feed TaxYear1 and TaxYear2.
        ALIASES.put("TaxYear1", "FinancialYearStart".split(" "));
        ALIASES.put("TaxYear2", "FinancialYearEnd".split(" "));
        // setAccessToken feeds getToken.
        ALIASES.put("Token", "AccessToken".split(" "));
        ALIASES.put("TokenPanData", "PanNumber".split(" "));
        // Reads Status's own entry only.
        ALIASES.put("TokenPan", "Status".split(" "));
        // setTokenReferenceId writes TokenReferenceId directly, which wins over Name.
        ALIASES.put("TokenReferenceId", "Name".split(" "));
        // Four names, tried in order, with RequestType last.
        ALIASES.put("TpinStatus", "TpinType TpinPurpose TransactionType RequestType".split(" "));
        // Value is written by add(), so a receipt download's reference answers getTransactionId
        // ahead of any ScheduleId.
        ALIASES.put("TransactionId", "Value ScheduleId".split(" "));
        // ScheduleTime is tried before StartTime.
        ALIASES.put("TransactionTime", "ScheduleTime StartTime".split(" "));
        // the own-account transfer (OwnAccountTransferFragment) sets its limit check's type as AccountType
        ALIASES.put("TransactionType", "TransferType Module AccountType".split(" "));
        // Amount's own fallbacks, Balance and AmountText via Amount, are not followed, although
        // AmountText is listed here directly.
        ALIASES.put("TransferAmount", "Amount TransactionAmount AmountText".split(" "));
        // setFlag feeds getUpiFlag.
        ALIASES.put("UpiFlag", "Flag".split(" "));
        // The two names differ only in case and are separate map keys; setUserName is absent, and
        // putUserName writes UserName.
        ALIASES.put("UserName", "Username".split(" "));
        // setOtpValue and setUserOtp both write UserOtp, which wins over Otp from putOtp or
        // setOtp.
        ALIASES.put("UserOtp", "Otp".split(" "));
        // Rows picked in DialogHelper's account lists, as the transfer and debit-card screens read them: the position,
        // the debit account, and for own accounts the account number OwnAccountTransferFragment
        // reads as the name.
        ALIASES.put("BeneficiaryPosition", "Position".split(" "));
        // One more index getter answered by setPosition.
        ALIASES.put("AccountPosition", "Position".split(" "));
        // For a transfer with FromAccount "A" and ToAccount "B" and no AccountNumber, this returns
        // "A", while getCreditAccountNumber returns "B".
        ALIASES.put("DebitAccountNumber", "AccountNumber FromAccount".split(" "));
        // BeneficiaryName and TokenReferenceId list Name, but reach only Name's own entry, never
        // AccountNumber.
        ALIASES.put("Name", "AccountNumber".split(" "));
        // The deposit and credit account rows ClosedRdAccountFragment reads (its type shown as the deposit's).
        ALIASES.put("BankIndex", "Position".split(" "));
        // Also answered by setPosition.
        ALIASES.put("CreditIndex", "Position".split(" "));
        // Url again: the same setUrl answers DepositNumber, DepositType and AccountDescription.
        ALIASES.put("DepositNumber", "Url".split(" "));
        // SelectedAccount and AccountNumber list each other. Either one set answers both getters,
        // with no loop because get goes one level.
        ALIASES.put("SelectedAccount", "AccountNumber".split(" "));
    }

    /**
     * Package-private and non-final, so a subclass in this package can supply its own table. get
     * reads the table only through this method.
     */
    Map<String, String[]> aliases() {
        return ALIASES;
    }

    /**
     * Returns the own entry if non-null, otherwise the first non-null alias in list order,
     * otherwise null. The loop re-checks value on each pass, so it stops at the first hit, and a
     * name with no table entry returns just its own value. Example: get("Index") with only
     * Position = "2" set returns "2".
     */
    Object get(String name) {
        Object value = values.get(name);
        String[] aliases = aliases().get(name);
        for (int i = 0; value == null && aliases != null && i < aliases.length; i++) {
            value = values.get(aliases[i]);
        }
        return value;
    }

    /**
     * Stores under exactly this name, case-sensitively, replacing any earlier value. No alias is
     * written, so toJsonString shows the name the caller used.
     */
    void set(String name, Object value) {
        values.put(name, value);
    }

    /** The values as one JSON object (a row handed to another screen). */
    public String toJsonString() {
        // Keys are the names passed to set, and aliases are not resolved, so a value set through
        // setFromAccount appears only under FromAccount. Values keep their stored types: int and
        // boolean setters give JSON numbers and booleans, and a Payload JSONObject nests as an
        // object.
        return new org.json.JSONObject(values).toString();
    }

    /** The transaction reference of a receipt download. */
    public void add(String value) {
        set("Value", value);
    }

    /**
     * Each String getter casts what get found. A non-String value under its name, or under an
     * alias it reaches, throws ClassCastException instead of returning null; an absent value
     * returns null.
     */
    public String getAadharNumber() { return (String) get("AadharNumber"); }
    /**
     * get is called twice, once for the null check and once for the text, and toString turns the
     * Payload JSONObject into JSON text.
     */
    public String getAadharSeedingRequest() { return get("AadharSeedingRequest") == null ? null : get("AadharSeedingRequest").toString(); }
    public String getAccHolderName() { return (String) get("AccHolderName"); }
    /**
     * AccNo has no aliases and is a different entry from AccountNo.
     */
    public String getAccNo() { return (String) get("AccNo"); }
    public String getAccountDescription() { return (String) get("AccountDescription"); }
    public String getAccountDetail() { return (String) get("AccountDetail"); }
    public String getAccountHolder() { return (String) get("AccountHolder"); }
    public String getAccountIndex() { return (String) get("AccountIndex"); }
    /**
     * With AccountName unset, this returns the AccountNumber value.
     */
    public String getAccountName() { return (String) get("AccountName"); }
    public String getAccountNo() { return (String) get("AccountNo"); }
    /**
     * Resolution follows the seven-name list above, AccountNo first.
     */
    public String getAccountNumber() { return (String) get("AccountNumber"); }
    public String getAccountPosition() { return (String) get("AccountPosition"); }
    public String getAccountStatus() { return (String) get("AccountStatus"); }
    public String getAccountType() { return (String) get("AccountType"); }
    public String getAction() { return (String) get("Action"); }
    public String getAddress1() { return (String) get("Address1"); }
    public String getAddress2() { return (String) get("Address2"); }
    public String getAddress3() { return (String) get("Address3"); }
    public String getAddress4() { return (String) get("Address4"); }
    public String getAepsFlag() { return (String) get("AepsFlag"); }
    /**
     * A balance-only row answers this with the balance.
     */
    public String getAmount() { return (String) get("Amount"); }
    public String getAnsQuest1() { return (String) get("AnsQuest1"); }
    public String getAnsQuest2() { return (String) get("AnsQuest2"); }
    public String getAnsQuest3() { return (String) get("AnsQuest3"); }
    public String getAppointeeAddress() { return (String) get("AppointeeAddress"); }
    public String getAppointeeDob() { return (String) get("AppointeeDob"); }
    public String getAppointeeName() { return (String) get("AppointeeName"); }
    public String getAppointeeRelation() { return (String) get("AppointeeRelation"); }
    public String getApprovedAmount() { return (String) get("ApprovedAmount"); }
    public String getApprovedLimit() { return (String) get("ApprovedLimit"); }
    public String getAvailableBalance() { return (String) get("AvailableBalance"); }
    /**
     * No fallback. Balance only serves as Amount's first alias.
     */
    public String getBalance() { return (String) get("Balance"); }
    public String getBankCode() { return (String) get("BankCode"); }
    public String getBankCustomerNumber() { return (String) get("BankCustomerNumber"); }
    public String getBankIndex() { return (String) get("BankIndex"); }
    public String getBankName() { return (String) get("BankName"); }
    public String getBeneficiaryAccount() { return (String) get("BeneficiaryAccount"); }
    public String getBeneficiaryAccountNumber() { return (String) get("BeneficiaryAccountNumber"); }
    public String getBeneficiaryBranchAddress() { return (String) get("BeneficiaryBranchAddress"); }
    public String getBeneficiaryCity() { return (String) get("BeneficiaryCity"); }
    public String getBeneficiaryDistrict() { return (String) get("BeneficiaryDistrict"); }
    public String getBeneficiaryIfscCode() { return (String) get("BeneficiaryIfscCode"); }
    public String getBeneficiaryIndex() { return (String) get("BeneficiaryIndex"); }
    public String getBeneficiaryMmidCode() { return (String) get("BeneficiaryMmidCode"); }
    public String getBeneficiaryMobile() { return (String) get("BeneficiaryMobile"); }
    public String getBeneficiaryMobileNumber() { return (String) get("BeneficiaryMobileNumber"); }
    public String getBeneficiaryName() { return (String) get("BeneficiaryName"); }
    public String getBeneficiaryPosition() { return (String) get("BeneficiaryPosition"); }
    public String getBeneficiaryState() { return (String) get("BeneficiaryState"); }
    public String getBeneficiaryTransferLimit() { return (String) get("BeneficiaryTransferLimit"); }
    public String getBeneficiaryVpa() { return (String) get("BeneficiaryVpa"); }
    /**
     * setBestPlanFlag stores an Integer, which is unboxed here; absent gives 0.
     */
    public int getBestPlanFlag() { Object v = get("BestPlanFlag"); return v == null ? 0 : (Integer) v; }
    public String getBillerId() { return (String) get("BillerId"); }
    public String getBillerJson() { return (String) get("BillerJson"); }
    public String getBillerName() { return (String) get("BillerName"); }
    public String getBranchCode() { return (String) get("BranchCode"); }
    public String getBranchIfsc() { return (String) get("BranchIfsc"); }
    public String getBranchName() { return (String) get("BranchName"); }
    public String getCardBlockOption() { return (String) get("CardBlockOption"); }
    public String getCardId() { return (String) get("CardId"); }
    public String getCardNumber() { return (String) get("CardNumber"); }
    public String getCardType() { return (String) get("CardType"); }
    public String getChannelName() { return (String) get("ChannelName"); }
    public String getChequeAmount() { return (String) get("ChequeAmount"); }
    public String getChequeAmountInWords() { return (String) get("ChequeAmountInWords"); }
    public String getChequeBack() { return (String) get("ChequeBack"); }
    public String getChequeDate() { return (String) get("ChequeDate"); }
    public String getChequeFront() { return (String) get("ChequeFront"); }
    public String getChequeNo() { return (String) get("ChequeNo"); }
    /**
     * ChequeNo and ChequeNumber are separate entries with no alias between them, so
     * setChequeNumber fills only getChequeNumber.
     */
    public String getChequeNumber() { return (String) get("ChequeNumber"); }
    public String getChequeNumberFrom() { return (String) get("ChequeNumberFrom"); }
    public String getChequeNumberTo() { return (String) get("ChequeNumberTo"); }
    public String getChequeOption() { return (String) get("ChequeOption"); }
    /**
     * Resolved through the thirteen-name list, so the first identifier set in that order wins.
     */
    public String getCifNumber() { return (String) get("CifNumber"); }
    public String getCircleName() { return (String) get("CircleName"); }
    public String getCity() { return (String) get("City"); }
    public String getContributionAmount() { return (String) get("ContributionAmount"); }
    public String getCountry() { return (String) get("Country"); }
    public String getCreditAccount() { return (String) get("CreditAccount"); }
    public String getCreditAccountNumber() { return (String) get("CreditAccountNumber"); }
    public String getCreditIndex() { return (String) get("CreditIndex"); }
    public String getCustomerDisability() { return (String) get("CustomerDisability"); }
    public String getCustomerDisabilityDetails() { return (String) get("CustomerDisabilityDetails"); }
    public String getCvvNumber() { return (String) get("CvvNumber"); }
    public String getDateOfBirth() { return (String) get("DateOfBirth"); }
    public String getDays() { return (String) get("Days"); }
    public String getDebitAccount() { return (String) get("DebitAccount"); }
    public String getDebitAccountNumber() { return (String) get("DebitAccountNumber"); }
    public String getDebitCardPin() { return (String) get("DebitCardPin"); }
    public String getDebitIndex() { return (String) get("DebitIndex"); }
    public String getDepositNumber() { return (String) get("DepositNumber"); }
    public String getDepositType() { return (String) get("DepositType"); }
    public String getDescription() { return (String) get("Description"); }
    public String getDeviceImei() { return (String) get("DeviceImei"); }
    /**
     * No fallback. Beneficiary screens read DistrictName through getBeneficiaryDistrict instead.
     */
    public String getDistrict() { return (String) get("District"); }
    /**
     * Falls back to NomineeDob when Dob was never set.
     */
    public String getDob() { return (String) get("Dob"); }
    public String getDomAtm() { return (String) get("DomAtm"); }
    public String getDomAtmLimit() { return (String) get("DomAtmLimit"); }
    public String getDomAtmLimitPerDay() { return (String) get("DomAtmLimitPerDay"); }
    public String getDomAtmLimitPerTransaction() { return (String) get("DomAtmLimitPerTransaction"); }
    public String getDomConless() { return (String) get("DomConless"); }
    public String getDomConlessLimit() { return (String) get("DomConlessLimit"); }
    public String getDomConlessLimitPerDay() { return (String) get("DomConlessLimitPerDay"); }
    public String getDomConlessPerTransaction() { return (String) get("DomConlessPerTransaction"); }
    public String getDomEcom() { return (String) get("DomEcom"); }
    public String getDomEcomLimit() { return (String) get("DomEcomLimit"); }
    public String getDomPos() { return (String) get("DomPos"); }
    public String getDomPosEcomLimitPerDay() { return (String) get("DomPosEcomLimitPerDay"); }
    public String getDomPosEcomPerTransaction() { return (String) get("DomPosEcomPerTransaction"); }
    public String getDomPosLimit() { return (String) get("DomPosLimit"); }
    public String getDoorFlat() { return (String) get("DoorFlat"); }
    public String getEmail() { return (String) get("Email"); }
    public String getEnps() { return (String) get("Enps"); }
    public String getExpiryDate() { return (String) get("ExpiryDate"); }
    public String getFatherHusbandName() { return (String) get("FatherHusbandName"); }
    public String getFatherName() { return (String) get("FatherName"); }
    public String getFingerPrintEnabled() { return (String) get("FingerPrintEnabled"); }
    public String getFirstName() { return (String) get("FirstName"); }
    public String getFrequency() { return (String) get("Frequency"); }
    public String getFromAccount() { return (String) get("FromAccount"); }
    public String getFromDate() { return (String) get("FromDate"); }
    public String getGender() { return (String) get("Gender"); }
    public String getGoodHealthDeclaration() { return (String) get("GoodHealthDeclaration"); }
    public String getGuardianAddress1() { return (String) get("GuardianAddress1"); }
    public String getGuardianAddress2() { return (String) get("GuardianAddress2"); }
    public String getGuardianAddress3() { return (String) get("GuardianAddress3"); }
    public String getGuardianMobileNo() { return (String) get("GuardianMobileNo"); }
    public String getGurdianName() { return (String) get("GurdianName"); }
    public String getIfscCode() { return (String) get("IfscCode"); }
    public String getImeiNumber() { return (String) get("ImeiNumber"); }
    public String getIncomeTaxPayer() { return (String) get("IncomeTaxPayer"); }
    public String getIndex() { return (String) get("Index"); }
    public String getInstructionAccount() { return (String) get("InstructionAccount"); }
    public String getInstructionId() { return (String) get("InstructionId"); }
    public String getInterestRate() { return (String) get("InterestRate"); }
    public String getIsStaff() { return (String) get("IsStaff"); }
    public String getLandmark() { return (String) get("Landmark"); }
    public String getLastName() { return (String) get("LastName"); }
    public String getLeavesPerBook() { return (String) get("LeavesPerBook"); }
    public String getLifecycleManagementAction() { return (String) get("LifecycleManagementAction"); }
    public String getLimit() { return (String) get("Limit"); }
    public String getLocalityVillage() { return (String) get("LocalityVillage"); }
    public String getLogoFlag() { return (String) get("LogoFlag"); }
    /**
     * Absent gives false, and setLogoutFlag(true) alone also returns true here through the alias.
     */
    public boolean getLogout() { Object v = get("Logout"); return v == null ? false : (Boolean) v; }
    public String getMaritalStatus() { return (String) get("MaritalStatus"); }
    public String getMaturityAmount() { return (String) get("MaturityAmount"); }
    public String getMaturityDate() { return (String) get("MaturityDate"); }
    /**
     * An Integer stored by setMax; absent gives 0, so a missing bound and a bound of zero read the
     * same.
     */
    public int getMax() { Object v = get("Max"); return v == null ? 0 : (Integer) v; }
    public String getMaxLimit() { return (String) get("MaxLimit"); }
    public String getMeasure() { return (String) get("Measure"); }
    public String getMemberOccupation() { return (String) get("MemberOccupation"); }
    public String getMerchantName() { return (String) get("MerchantName"); }
    public String getMessageType() { return (String) get("MessageType"); }
    public String getMicrCode() { return (String) get("MicrCode"); }
    public String getMiddleName() { return (String) get("MiddleName"); }
    /**
     * As with getMax, absent gives 0.
     */
    public int getMin() { Object v = get("Min"); return v == null ? 0 : (Integer) v; }
    public String getMinLimit() { return (String) get("MinLimit"); }
    public String getMinor() { return (String) get("Minor"); }
    public String getMmid() { return (String) get("Mmid"); }
    public String getMobileBankingRef() { return (String) get("MobileBankingRef"); }
    public String getMobileNumber() { return (String) get("MobileNumber"); }
    public String getMonths() { return (String) get("Months"); }
    public String getMpin() { return (String) get("Mpin"); }
    /**
     * With Name unset, this returns the AccountNumber value.
     */
    public String getName() { return (String) get("Name"); }
    public String getNameGuardian() { return (String) get("NameGuardian"); }
    public String getNfcIndicator() { return (String) get("NfcIndicator"); }
    public String getNomiPrint() { return (String) get("NomiPrint"); }
    public String getNominee2() { return (String) get("Nominee2"); }
    public String getNomineeAadhar() { return (String) get("NomineeAadhar"); }
    public String getNomineeAddress() { return (String) get("NomineeAddress"); }
    public String getNomineeAddress1() { return (String) get("NomineeAddress1"); }
    public String getNomineeAddress2() { return (String) get("NomineeAddress2"); }
    public String getNomineeAddress3() { return (String) get("NomineeAddress3"); }
    public String getNomineeAddress4() { return (String) get("NomineeAddress4"); }
    public String getNomineeDob() { return (String) get("NomineeDob"); }
    public String getNomineeMobileNo() { return (String) get("NomineeMobileNo"); }
    public String getNomineeName() { return (String) get("NomineeName"); }
    public String getNomineeRelationship() { return (String) get("NomineeRelationship"); }
    public String getNumberOfBook() { return (String) get("NumberOfBook"); }
    public String getOccupation() { return (String) get("Occupation"); }
    public String getOldMpin() { return (String) get("OldMpin"); }
    public String getOldTpin() { return (String) get("OldTpin"); }
    public String getPanNumber() { return (String) get("PanNumber"); }
    public String getPassword() { return (String) get("Password"); }
    public String getPayeeName() { return (String) get("PayeeName"); }
    public String getPayoutFlag() { return (String) get("PayoutFlag"); }
    public String getPayoutOption() { return (String) get("PayoutOption"); }
    public String getPensionAmount() { return (String) get("PensionAmount"); }
    /**
     * PinCode is tried before Pincode.
     */
    public String getPin() { return (String) get("Pin"); }
    public String getPlaceOfApplication() { return (String) get("PlaceOfApplication"); }
    /**
     * No fallback. Position is only a source for the index getters.
     */
    public String getPosition() { return (String) get("Position"); }
    public String getPranNo() { return (String) get("PranNo"); }
    public String getPremiumAmount() { return (String) get("PremiumAmount"); }
    public String getProductCode() { return (String) get("ProductCode"); }
    public String getRateOfInterest() { return (String) get("RateOfInterest"); }
    public String getRegistrationMode() { return (String) get("RegistrationMode"); }
    public String getRejRemark() { return (String) get("RejRemark"); }
    public String getRelation() { return (String) get("Relation"); }
    public String getRemarks() { return (String) get("Remarks"); }
    public String getResolvedName() { return (String) get("ResolvedName"); }
    public String getRemitterName() { return (String) get("RemitterName"); }
    public String getRequestDate() { return (String) get("RequestDate"); }
    public String getRequestOtpTime() { return (String) get("RequestOtpTime"); }
    public String getRequestReason() { return (String) get("RequestReason"); }
    public String getRequestorRef() { return (String) get("RequestorRef"); }
    public String getRuralUrban() { return (String) get("RuralUrban"); }
    public String getSanNo() { return (String) get("SanNo"); }
    public String getSavingAccountDate() { return (String) get("SavingAccountDate"); }
    public String getSchedulePayment() { return (String) get("SchedulePayment"); }
    public String getSecQuest1() { return (String) get("SecQuest1"); }
    public String getSecQuest2() { return (String) get("SecQuest2"); }
    public String getSecQuest3() { return (String) get("SecQuest3"); }
    public String getSelectedAccount() { return (String) get("SelectedAccount"); }
    public String getSelectedBank() { return (String) get("SelectedBank"); }
    public String getSelectedCardNumber() { return (String) get("SelectedCardNumber"); }
    public String getSelectedIndex() { return (String) get("SelectedIndex"); }
    public String getSelectedPosition() { return (String) get("SelectedPosition"); }
    /**
     * A Boolean stored by setSeniorCitizen; absent gives false.
     */
    public boolean getSeniorCitizen() { Object v = get("SeniorCitizen"); return v == null ? false : (Boolean) v; }
    public String getSiDate() { return (String) get("SiDate"); }
    public String getSocialServiceEnrolled() { return (String) get("SocialServiceEnrolled"); }
    public String getSpouseAadhar() { return (String) get("SpouseAadhar"); }
    public String getSpouseName() { return (String) get("SpouseName"); }
    public String getState() { return (String) get("State"); }
    public String getStatementStatus() { return (String) get("StatementStatus"); }
    /**
     * Falls back to ActionType.
     */
    public String getStatus() { return (String) get("Status"); }
    public String getStreetRoad() { return (String) get("StreetRoad"); }
    public String getSubStatus() { return (String) get("SubStatus"); }
    public String getSwawlambhanEnrolled() { return (String) get("SwawlambhanEnrolled"); }
    public String getTaxYear1() { return (String) get("TaxYear1"); }
    public String getTaxYear2() { return (String) get("TaxYear2"); }
    public String getTenure() { return (String) get("Tenure"); }
    public String getTenureDays() { return (String) get("TenureDays"); }
    public String getTenureMonths() { return (String) get("TenureMonths"); }
    public String getTenureYears() { return (String) get("TenureYears"); }
    public String getTermDeposit() { return (String) get("TermDeposit"); }
    public String getTermDepositDate() { return (String) get("TermDepositDate"); }
    public String getTitle() { return (String) get("Title"); }
    public String getToAccount() { return (String) get("ToAccount"); }
    public String getToDate() { return (String) get("ToDate"); }
    /**
     * Falls back to AccessToken.
     */
    public String getToken() { return (String) get("Token"); }
    public String getTokenPan() { return (String) get("TokenPan"); }
    public String getTokenPanData() { return (String) get("TokenPanData"); }
    public String getTokenReferenceId() { return (String) get("TokenReferenceId"); }
    public String getTpin() { return (String) get("Tpin"); }
    public String getTpinStatus() { return (String) get("TpinStatus"); }
    public String getTranCode() { return (String) get("TranCode"); }
    /**
     * Falls back to Value, then ScheduleId.
     */
    public String getTransactionId() { return (String) get("TransactionId"); }
    public String getTransactionTime() { return (String) get("TransactionTime"); }
    public String getTransactionType() { return (String) get("TransactionType"); }
    /**
     * Tries Amount, TransactionAmount and AmountText, and reaches none of Amount's own fallbacks.
     */
    public String getTransferAmount() { return (String) get("TransferAmount"); }
    public String getTransferLimit() { return (String) get("TransferLimit"); }
    public String getTxnDate() { return (String) get("TxnDate"); }
    public String getUmrn() { return (String) get("Umrn"); }
    public String getUpiFlag() { return (String) get("UpiFlag"); }
    public String getUserName() { return (String) get("UserName"); }
    public String getUserOtp() { return (String) get("UserOtp"); }
    public String getVpa() { return (String) get("Vpa"); }
    public String getVpisType() { return (String) get("VpisType"); }
    public String getYears() { return (String) get("Years"); }
    /**
     * The put methods write the same names as their set counterparts where both exist; for
     * example, putAadharNumber and setAadharNumber both write AadharNumber. Either form works, and
     * the later call wins.
     */
    public void putAadharNumber(String value) { set("AadharNumber", value); }
    public void putAccountHolderName(String value) { set("AccountHolderName", value); }
    public void putAccountNumber(String value) { set("AccountNumber", value); }
    public void putAccountType(String value) { set("AccountType", value); }
    public void putActionType(String value) { set("ActionType", value); }
    public void putAddress1(String value) { set("Address1", value); }
    public void putAddress2(String value) { set("Address2", value); }
    public void putAddress3(String value) { set("Address3", value); }
    public void putAddress4(String value) { set("Address4", value); }
    public void putAppKey(String value) { set("AppKey", value); }
    public void putAppointeeAddress(String value) { set("AppointeeAddress", value); }
    public void putAppointeeDob(String value) { set("AppointeeDob", value); }
    public void putAppointeeName(String value) { set("AppointeeName", value); }
    public void putAppointeeRelation(String value) { set("AppointeeRelation", value); }
    public void putBranchCode(String value) { set("BranchCode", value); }
    public void putBranchIfsc(String value) { set("BranchIfsc", value); }
    public void putBranchName(String value) { set("BranchName", value); }
    public void putCardNumber(String value) { set("CardNumber", value); }
    public void putCity(String value) { set("City", value); }
    public void putCountry(String value) { set("Country", value); }
    public void putCustomerId(String value) { set("CustomerId", value); }
    public void putCustomerNumber(String value) { set("CustomerNumber", value); }
    public void putDateOfBirth(String value) { set("DateOfBirth", value); }
    public void putDepositAmount(String value) { set("DepositAmount", value); }
    public void putDisabilityDetails(String value) { set("DisabilityDetails", value); }
    public void putDisabilityFlag(String value) { set("DisabilityFlag", value); }
    public void putDistrict(String value) { set("District", value); }
    public void putEmail(String value) { set("Email", value); }
    public void putEnableFlag(String value) { set("EnableFlag", value); }
    public void putFatherHusbandName(String value) { set("FatherHusbandName", value); }
    public void putFirstName(String value) { set("FirstName", value); }
    public void putFromAccount(String value) { set("FromAccount", value); }
    public void putGender(String value) { set("Gender", value); }
    public void putLastName(String value) { set("LastName", value); }
    public void putMaturityAmount(String value) { set("MaturityAmount", value); }
    public void putMaturityDate(String value) { set("MaturityDate", value); }
    public void putMiddleName(String value) { set("MiddleName", value); }
    public void putMobileNumber(String value) { set("MobileNumber", value); }
    public void putNomineeAadhar(String value) { set("NomineeAadhar", value); }
    public void putNomineeAddress(String value) { set("NomineeAddress", value); }
    public void putNomineeDob(String value) { set("NomineeDob", value); }
    public void putNomineeName(String value) { set("NomineeName", value); }
    public void putNomineeRelation(String value) { set("NomineeRelation", value); }
    public void putOpenAccount(String value) { set("OpenAccount", value); }
    public void putOpenDate(String value) { set("OpenDate", value); }
    public void putOtp(String value) { set("Otp", value); }
    public void putPanNumber(String value) { set("PanNumber", value); }
    public void putPayoutOption(String value) { set("PayoutOption", value); }
    /**
     * Writes PinCode, which differs from setPincode's Pincode only in case.
     */
    public void putPinCode(String value) { set("PinCode", value); }
    public void putRateOfInterest(String value) { set("RateOfInterest", value); }
    public void putRequestType(String value) { set("RequestType", value); }
    public void putServiceType(String value) { set("ServiceType", value); }
    public void putState(String value) { set("State", value); }
    public void putTenure(String value) { set("Tenure", value); }
    public void putTermDeposit(String value) { set("TermDeposit", value); }
    /**
     * Writes the same Timestamp entry as setTimestamp.
     */
    public void putTimestamp(String value) { set("Timestamp", value); }
    public void putUserAddress(String value) { set("UserAddress", value); }
    public void putUserCif(String value) { set("UserCif", value); }
    public void putUserName(String value) { set("UserName", value); }
    /**
     * Each setter stores its argument unchanged under its own name; no trimming, validation or
     * alias writing happens here.
     */
    public void setAadharNumber(String value) { set("AadharNumber", value); }
    public void setAccessToken(String value) { set("AccessToken", value); }
    public void setAccountDescription(String value) { set("AccountDescription", value); }
    public void setAccountDetail(String value) { set("AccountDetail", value); }
    public void setAccountHolderName(String value) { set("AccountHolderName", value); }
    public void setAccountName(String value) { set("AccountName", value); }
    public void setAccountNo(String value) { set("AccountNo", value); }
    public void setAccountNumber(String value) { set("AccountNumber", value); }
    public void setAccountStatus(String value) { set("AccountStatus", value); }
    public void setAccountType(String value) { set("AccountType", value); }
    public void setAccountTypeCode(String value) { set("AccountTypeCode", value); }
    public void setAction(String value) { set("Action", value); }
    public void setAddress1(String value) { set("Address1", value); }
    public void setAddress3(String value) { set("Address3", value); }
    public void setAddress4(String value) { set("Address4", value); }
    public void setAmount(String value) { set("Amount", value); }
    public void setAmountText(String value) { set("AmountText", value); }
    public void setAnswer1(String value) { set("Answer1", value); }
    public void setAnswer2(String value) { set("Answer2", value); }
    public void setAnswer3(String value) { set("Answer3", value); }
    public void setAppVersion(String value) { set("AppVersion", value); }
    public void setApprovedAmount(String value) { set("ApprovedAmount", value); }
    public void setAtmCardId(String value) { set("AtmCardId", value); }
    public void setAtmLimit(String value) { set("AtmLimit", value); }
    public void setAtmPerDayLimit(String value) { set("AtmPerDayLimit", value); }
    public void setAtmPerTxnLimit(String value) { set("AtmPerTxnLimit", value); }
    public void setAtmStatus(String value) { set("AtmStatus", value); }
    public void setAuthMethod(String value) { set("AuthMethod", value); }
    public void setAvailableBalance(String value) { set("AvailableBalance", value); }
    public void setBalance(String value) { set("Balance", value); }
    public void setBankCode(String value) { set("BankCode", value); }
    public void setBankCustomerNumber(String value) { set("BankCustomerNumber", value); }
    public void setBankName(String value) { set("BankName", value); }
    /**
     * Feeds getLogoFlag when LogoFlag was never set.
     */
    public void setBbpsFlag(String value) { set("BbpsFlag", value); }
    public void setBeneficiaryAccount(String value) { set("BeneficiaryAccount", value); }
    public void setBeneficiaryAccountNumber(String value) { set("BeneficiaryAccountNumber", value); }
    public void setBeneficiaryIfscCode(String value) { set("BeneficiaryIfscCode", value); }
    public void setBeneficiaryMmid(String value) { set("BeneficiaryMmid", value); }
    public void setBeneficiaryMobile(String value) { set("BeneficiaryMobile", value); }
    public void setApprovedLimit(String value) { set("ApprovedLimit", value); }
    public void setBeneficiaryName(String value) { set("BeneficiaryName", value); }
    public void setBeneficiaryTransferLimit(String value) { set("BeneficiaryTransferLimit", value); }
    /**
     * Boxed to an Integer, the type getBestPlanFlag casts to.
     */
    public void setBestPlanFlag(int value) { set("BestPlanFlag", value); }
    public void setBillId(String value) { set("BillId", value); }
    public void setBillerLogo(String value) { set("BillerLogo", value); }
    /**
     * The first name CardBlockOption falls back to.
     */
    public void setBlockReason(String value) { set("BlockReason", value); }
    public void setBranchCode(String value) { set("BranchCode", value); }
    public void setBranchIfsc(String value) { set("BranchIfsc", value); }
    public void setBranchName(String value) { set("BranchName", value); }
    public void setCancelReason(String value) { set("CancelReason", value); }
    public void setCardCvv(String value) { set("CardCvv", value); }
    public void setCardExpiry(String value) { set("CardExpiry", value); }
    public void setCardId(String value) { set("CardId", value); }
    public void setCardNumber(String value) { set("CardNumber", value); }
    public void setCardPin(String value) { set("CardPin", value); }
    public void setCardPurpose(String value) { set("CardPurpose", value); }
    public void setCardType(String value) { set("CardType", value); }
    public void setCardholderName(String value) { set("CardholderName", value); }
    public void setCategory(String value) { set("Category", value); }
    /**
     * The last name CardBlockOption falls back to.
     */
    public void setChannel(String value) { set("Channel", value); }
    public void setChannelId(String value) { set("ChannelId", value); }
    public void setChannelName(String value) { set("ChannelName", value); }
    public void setChannelType(String value) { set("ChannelType", value); }
    public void setChequeNumber(String value) { set("ChequeNumber", value); }
    public void setChequeOption(String value) { set("ChequeOption", value); }
    public void setCif(String value) { set("Cif", value); }
    public void setCifNo(String value) { set("CifNo", value); }
    public void setCifNumber(String value) { set("CifNumber", value); }
    public void setCircleName(String value) { set("CircleName", value); }
    public void setCity(String value) { set("City", value); }
    public void setCityName(String value) { set("CityName", value); }
    public void setContactlessLimit(String value) { set("ContactlessLimit", value); }
    public void setContactlessPerDayLimit(String value) { set("ContactlessPerDayLimit", value); }
    public void setContactlessPerTxnLimit(String value) { set("ContactlessPerTxnLimit", value); }
    public void setContactlessStatus(String value) { set("ContactlessStatus", value); }
    public void setContributionAmount(String value) { set("ContributionAmount", value); }
    public void setCountry(String value) { set("Country", value); }
    public void setCreatedOn(String value) { set("CreatedOn", value); }
    public void setCreationDate(String value) { set("CreationDate", value); }
    public void setCreditAccountNumber(String value) { set("CreditAccountNumber", value); }
    public void setCurrentBalance(String value) { set("CurrentBalance", value); }
    public void setCustomerContactNumber(String value) { set("CustomerContactNumber", value); }
    public void setCustomerId(String value) { set("CustomerId", value); }
    public void setCustomerName(String value) { set("CustomerName", value); }
    public void setCustomerNo(String value) { set("CustomerNo", value); }
    public void setCustomerNumber(String value) { set("CustomerNumber", value); }
    public void setCustomerType(String value) { set("CustomerType", value); }
    public void setCvv(String value) { set("Cvv", value); }
    public void setDateOfBirth(String value) { set("DateOfBirth", value); }
    public void setDays(String value) { set("Days", value); }
    public void setDebitAccountNumber(String value) { set("DebitAccountNumber", value); }
    public void setDepositCategory(String value) { set("DepositCategory", value); }
    public void setDepositType(String value) { set("DepositType", value); }
    public void setDescription(String value) { set("Description", value); }
    public void setDeviceId(String value) { set("DeviceId", value); }
    public void setDeviceImei(String value) { set("DeviceImei", value); }
    public void setDeviceToken(String value) { set("DeviceToken", value); }
    public void setDistrict(String value) { set("District", value); }
    public void setDistrictName(String value) { set("DistrictName", value); }
    public void setDob(String value) { set("Dob", value); }
    public void setEcomLimit(String value) { set("EcomLimit", value); }
    public void setEcommerceStatus(String value) { set("EcommerceStatus", value); }
    public void setEmail(String value) { set("Email", value); }
    public void setEnabled(String value) { set("Enabled", value); }
    public void setEndDate(String value) { set("EndDate", value); }
    public void setEnpsStatus(String value) { set("EnpsStatus", value); }
    public void setExpiryDate(String value) { set("ExpiryDate", value); }
    public void setExtra(String value) { set("Extra", value); }
    public void setExtraOne(String value) { set("ExtraOne", value); }
    public void setExtraTwo(String value) { set("ExtraTwo", value); }
    public void setFatherName(String value) { set("FatherName", value); }
    public void setFinancialYearEnd(String value) { set("FinancialYearEnd", value); }
    public void setFinancialYearStart(String value) { set("FinancialYearStart", value); }
    public void setFingerPrintEnabled(String value) { set("FingerPrintEnabled", value); }
    public void setFirstName(String value) { set("FirstName", value); }
    public void setFlag(String value) { set("Flag", value); }
    public void setFormType(String value) { set("FormType", value); }
    public void setFrequency(String value) { set("Frequency", value); }
    public void setFromAccount(String value) { set("FromAccount", value); }
    public void setFromCheque(String value) { set("FromCheque", value); }
    public void setFromDate(String value) { set("FromDate", value); }
    public void setGender(String value) { set("Gender", value); }
    public void setGroup(String value) { set("Group", value); }
    public void setGuardianAddress1(String value) { set("GuardianAddress1", value); }
    public void setGuardianAddress2(String value) { set("GuardianAddress2", value); }
    public void setGuardianAddress3(String value) { set("GuardianAddress3", value); }
    public void setGuardianMobile(String value) { set("GuardianMobile", value); }
    public void setGuardianName(String value) { set("GuardianName", value); }
    public void setIfscCode(String value) { set("IfscCode", value); }
    public void setImei(String value) { set("Imei", value); }
    public void setImeiNumber(String value) { set("ImeiNumber", value); }
    public void setIncomeTaxPayer(String value) { set("IncomeTaxPayer", value); }
    public void setInstructionAccount(String value) { set("InstructionAccount", value); }
    public void setInstructionId(String value) { set("InstructionId", value); }
    public void setInstructionType(String value) { set("InstructionType", value); }
    public void setInterestRate(String value) { set("InterestRate", value); }
    public void setIsBillerBbps(String value) { set("IsBillerBbps", value); }
    public void setKind(String value) { set("Kind", value); }
    public void setLandmark(String value) { set("Landmark", value); }
    public void setLastName(String value) { set("LastName", value); }
    public void setLimit(String value) { set("Limit", value); }
    public void setLoanType(String value) { set("LoanType", value); }
    public void setLoginId(String value) { set("LoginId", value); }
    /**
     * setLogout writes Logout and setLogoutFlag writes LogoutFlag; getLogout prefers Logout.
     */
    public void setLogout(boolean value) { set("Logout", value); }
    public void setLogoutFlag(boolean value) { set("LogoutFlag", value); }
    public void setMaritalStatus(String value) { set("MaritalStatus", value); }
    public void setMaturityAmount(String value) { set("MaturityAmount", value); }
    public void setMaturityDate(String value) { set("MaturityDate", value); }
    /**
     * Boxed to an Integer for getMax; setMin works the same way for getMin.
     */
    public void setMax(int value) { set("Max", value); }
    public void setMeasure(String value) { set("Measure", value); }
    public void setMicrCode(String value) { set("MicrCode", value); }
    public void setMin(int value) { set("Min", value); }
    public void setMinorFlag(String value) { set("MinorFlag", value); }
    public void setMmid(String value) { set("Mmid", value); }
    public void setMobileBankingRef(String value) { set("MobileBankingRef", value); }
    public void setMobileImei(String value) { set("MobileImei", value); }
    public void setMobileNo(String value) { set("MobileNo", value); }
    public void setMobileNumber(String value) { set("MobileNumber", value); }
    public void setModule(String value) { set("Module", value); }
    public void setMonths(String value) { set("Months", value); }
    public void setMpin(String value) { set("Mpin", value); }
    public void setName(String value) { set("Name", value); }
    public void setNewMpin(String value) { set("NewMpin", value); }
    public void setOldMpin(String value) { set("OldMpin", value); }
    public void setOldTpin(String value) { set("OldTpin", value); }
    public void setNoOfBooks(String value) { set("NoOfBooks", value); }
    public void setNoOfLeaves(String value) { set("NoOfLeaves", value); }
    public void setNominationMode(String value) { set("NominationMode", value); }
    public void setNominationType(String value) { set("NominationType", value); }
    public void setNomineeAadhar(String value) { set("NomineeAadhar", value); }
    public void setNomineeAction(String value) { set("NomineeAction", value); }
    public void setNomineeAddress1(String value) { set("NomineeAddress1", value); }
    public void setNomineeAddress2(String value) { set("NomineeAddress2", value); }
    public void setNomineeAddress3(String value) { set("NomineeAddress3", value); }
    public void setNomineeAddress4(String value) { set("NomineeAddress4", value); }
    public void setNomineeDob(String value) { set("NomineeDob", value); }
    public void setNomineeMobile(String value) { set("NomineeMobile", value); }
    public void setNomineeName(String value) { set("NomineeName", value); }
    public void setNomineePrint(String value) { set("NomineePrint", value); }
    public void setNomineePrintFlag(String value) { set("NomineePrintFlag", value); }
    public void setNomineeRelation(String value) { set("NomineeRelation", value); }
    public void setOnClickListener(String value) { set("OnClickListener", value); }
    public void setOpenAccountId(int value) { set("OpenAccountId", value); }
    public void setOptionCode(String value) { set("OptionCode", value); }
    public void setOtp(String value) { set("Otp", value); }
    public void setOtpChannel(String value) { set("OtpChannel", value); }
    public void setOtpMode(String value) { set("OtpMode", value); }
    public void setOtpModule(String value) { set("OtpModule", value); }
    public void setOtpPurpose(String value) { set("OtpPurpose", value); }
    public void setOtpReason(String value) { set("OtpReason", value); }
    public void setOtpReference(String value) { set("OtpReference", value); }
    public void setOtpRequestTime(String value) { set("OtpRequestTime", value); }
    public void setOtpRequestType(String value) { set("OtpRequestType", value); }
    public void setOtpTransactionType(String value) { set("OtpTransactionType", value); }
    public void setOtpCode(String value) { set("OtpCode", value); }
    public void setOtpType(String value) { set("OtpType", value); }
    /** The OTP the customer typed (CardRequestFragment), sent as userOtp. */
    public void setOtpValue(String value) { set("UserOtp", value); }
    public void setPanNumber(String value) { set("PanNumber", value); }
    public void setPassword(String value) { set("Password", value); }
    /**
     * Kept as the JSONObject itself, which toJsonString nests as an object.
     */
    public void setPayload(org.json.JSONObject value) { set("Payload", value); }
    public void setPaymentId(String value) { set("PaymentId", value); }
    public void setPayoutFlag(String value) { set("PayoutFlag", value); }
    public void setPensionAmount(String value) { set("PensionAmount", value); }
    /**
     * A plain Pin answers getPin, and is the fallback of getMpin after NewMpin and of
     * getDebitCardPin after CardPin.
     */
    public void setPin(String value) { set("Pin", value); }
    public void setPinType(String value) { set("PinType", value); }
    /**
     * Writes Pincode, the second name getPin tries.
     */
    public void setPincode(String value) { set("Pincode", value); }
    public void setPlaceOfApplication(String value) { set("PlaceOfApplication", value); }
    public void setPosLimit(String value) { set("PosLimit", value); }
    public void setPosPerDayLimit(String value) { set("PosPerDayLimit", value); }
    public void setPosPerTxnLimit(String value) { set("PosPerTxnLimit", value); }
    public void setPosStatus(String value) { set("PosStatus", value); }
    /**
     * One value for every index getter that falls back to Position.
     */
    public void setPosition(String value) { set("Position", value); }
    public void setPranNumber(String value) { set("PranNumber", value); }
    public void setPrintNominee(String value) { set("PrintNominee", value); }
    public void setProductCode(String value) { set("ProductCode", value); }
    public void setProductType(String value) { set("ProductType", value); }
    public void setPurpose(String value) { set("Purpose", value); }
    public void setPurposeCode(String value) { set("PurposeCode", value); }
    public void setQuestion1(String value) { set("Question1", value); }
    public void setQuestion2(String value) { set("Question2", value); }
    public void setQuestion3(String value) { set("Question3", value); }
    public void setRateOfInterest(String value) { set("RateOfInterest", value); }
    public void setReason(String value) { set("Reason", value); }
    public void setReference(String value) { set("Reference", value); }
    /**
     * Feeds getMaturityDate when MaturityDate is unset.
     */
    public void setRegion(String value) { set("Region", value); }
    public void setRegisteredMobile(String value) { set("RegisteredMobile", value); }
    public void setRegisteredNumber(String value) { set("RegisteredNumber", value); }
    public void setRejectRemark(String value) { set("RejectRemark", value); }
    public void setRemark(String value) { set("Remark", value); }
    public void setRemarks(String value) { set("Remarks", value); }
    public void setRemitterName(String value) { set("RemitterName", value); }
    public void setReportType(String value) { set("ReportType", value); }
    public void setRequestDate(String value) { set("RequestDate", value); }
    public void setRequestId(String value) { set("RequestId", value); }
    public void setRequestKey(String value) { set("RequestKey", value); }
    public void setRequestOtpTime(String value) { set("RequestOtpTime", value); }
    public void setRequestTime(String value) { set("RequestTime", value); }
    public void setRequestToken(String value) { set("RequestToken", value); }
    /**
     * A fallback for RequestorRef, StatementStatus, CardBlockOption and TpinStatus.
     */
    public void setRequestType(String value) { set("RequestType", value); }
    public void setRequestorRef(String value) { set("RequestorRef", value); }
    public void setResolvedName(String value) { set("ResolvedName", value); }
    public void setScheduleDateTime(String value) { set("ScheduleDateTime", value); }
    public void setScheduleFlag(String value) { set("ScheduleFlag", value); }
    public void setScheduleId(String value) { set("ScheduleId", value); }
    public void setScheduleTime(String value) { set("ScheduleTime", value); }
    public void setScheduled(String value) { set("Scheduled", value); }
    public void setSchemeType(String value) { set("SchemeType", value); }
    public void setSelectedAccount(String value) { set("SelectedAccount", value); }
    public void setSelfAccount(boolean value) { set("SelfAccount", value); }
    public void setSeniorCitizen(boolean value) { set("SeniorCitizen", value); }
    public void setServiceName(String value) { set("ServiceName", value); }
    public void setSessionKey(String value) { set("SessionKey", value); }
    public void setSessionToken(String value) { set("SessionToken", value); }
    public void setSiDate(String value) { set("SiDate", value); }
    public void setSize(String value) { set("Size", value); }
    public void setSlabValue(int value) { set("SlabValue", value); }
    public void setSocialSecurityEnrolled(String value) { set("SocialSecurityEnrolled", value); }
    /**
     * Feeds getAccountNo when AccountNo is unset, but not getAccountNumber.
     */
    public void setSortKey(String value) { set("SortKey", value); }
    public void setSource(String value) { set("Source", value); }
    public void setSourceRefNo(String value) { set("SourceRefNo", value); }
    public void setSpouseAadhar(String value) { set("SpouseAadhar", value); }
    public void setSpouseName(String value) { set("SpouseName", value); }
    public void setStartDate(String value) { set("StartDate", value); }
    public void setStartTime(String value) { set("StartTime", value); }
    public void setState(String value) { set("State", value); }
    public void setStateName(String value) { set("StateName", value); }
    public void setSelectedBank(String value) { set("SelectedBank", value); }
    /**
     * Answers getMaturityAmount and getTokenPan when their own names are unset.
     */
    public void setStatus(String value) { set("Status", value); }
    public void setStopDetail(String value) { set("StopDetail", value); }
    public void setSubAccountTypeCode(int value) { set("SubAccountTypeCode", value); }
    public void setSubStatus(String value) { set("SubStatus", value); }
    /**
     * Feeds getProductCode.
     */
    public void setSubtitle(String value) { set("Subtitle", value); }
    public void setSwavalambanEnrolled(String value) { set("SwavalambanEnrolled", value); }
    public void setTag(String value) { set("Tag", value); }
    public void setTenure(String value) { set("Tenure", value); }
    public void setTenureMonths(String value) { set("TenureMonths", value); }
    public void setTenureYears(String value) { set("TenureYears", value); }
    public void setTimestamp(String value) { set("Timestamp", value); }
    public void setTitle(String value) { set("Title", value); }
    public void setToAccount(String value) { set("ToAccount", value); }
    public void setToCheque(String value) { set("ToCheque", value); }
    public void setToDate(String value) { set("ToDate", value); }
    public void setTokenReferenceId(String value) { set("TokenReferenceId", value); }
    public void setTotalAmount(String value) { set("TotalAmount", value); }
    public void setTpin(String value) { set("Tpin", value); }
    public void setTpinPurpose(String value) { set("TpinPurpose", value); }
    public void setTpinType(String value) { set("TpinType", value); }
    public void setTransactionAmount(String value) { set("TransactionAmount", value); }
    public void setTransactionLimit(String value) { set("TransactionLimit", value); }
    public void setTransactionScope(String value) { set("TransactionScope", value); }
    public void setTransactionType(String value) { set("TransactionType", value); }
    public void setTransferAmount(String value) { set("TransferAmount", value); }
    public void setTransferLimit(String value) { set("TransferLimit", value); }
    public void setTransferType(String value) { set("TransferType", value); }
    public void setType(String value) { set("Type", value); }
    public void setUmrn(String value) { set("Umrn", value); }
    /**
     * Answers getAccountDescription, getDepositType and getDepositNumber when their own names are
     * unset.
     */
    public void setUrl(String value) { set("Url", value); }
    public void setUserAccountNumber(String value) { set("UserAccountNumber", value); }
    public void setUserCode(String value) { set("UserCode", value); }
    public void setUserId(String value) { set("UserId", value); }
    public void setUserKey(String value) { set("UserKey", value); }
    /**
     * The same UserOtp entry setOtpValue writes.
     */
    public void setUserOtp(String value) { set("UserOtp", value); }
    public void setUserReference(String value) { set("UserReference", value); }
    public void setUserToken(String value) { set("UserToken", value); }
    public void setUserType(int value) { set("UserType", value); }
    /**
     * Writes Username; getUserName falls back to it.
     */
    public void setUsername(String value) { set("Username", value); }
    /**
     * Answers getBeneficiaryVpa, and getAccountNumber as a late fallback.
     */
    public void setVpa(String value) { set("Vpa", value); }
    public void setYears(String value) { set("Years", value); }
}
