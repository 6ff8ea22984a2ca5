/*
 * Stores one entry of the app's account, card and beneficiary lists in generic String slots. The
 * domain-named setters and getters at the end write and read those same slots, so a slot's meaning
 * depends on which setter filled it, and two aliases sharing a slot overwrite each other. Gson
 * maps the reply keys accountNumber and accountDescription onto sortKey and url.
 * FilterableAccountAdapter shows sortKey and either iconUrl or url, and passes iconUrl, extra and
 * path on when a row is tapped.
 */
package unnamed;

/**
 * Plain data holder with no constructor logic. Every field is a String and stays null until its
 * setter is called. Ordering uses sortKey alone.
 */
public class ItemRecord implements Comparable<ItemRecord> {

    /**
     * Read back by getCardType; only setCategory writes it.
     */
    private String category;

    /**
     * Beneficiary name slot. setBeneficiaryName writes here, and FilterableAccountAdapter shows it
     * under the number unless its display field is accountnumber.
     */
    private String iconUrl;

    /**
     * Product code slot, written by setProductCode and read by getAccountCode.
     */
    private String subtitle;

    /**
     * Total amount slot, written by setTotalAmount.
     */
    private String type;

    /**
     * Beneficiary transfer limit slot; FilterableAccountAdapter passes it on as the transfer
     * limit.
     */
    private String extra;

    /**
     * Account name slot, written by setAccountName.
     */
    private String kind;

    // The stored account lists keep the reply's key names (the NPS screen reads them back by key).
    @com.google.gson.annotations.SerializedName("accountNumber")
    private String sortKey;

    /**
     * Stored as text and not used for ordering.
     */
    private String size;

    /**
     * Account description, from the reply key accountDescription or from setAccountDescription;
     * shown under the number when the picker's display field is accountnumber.
     */
    @com.google.gson.annotations.SerializedName("accountDescription")
    private String url;

    /**
     * Account type code slot, written by setAccountTypeCode and read by getAccountType.
     */
    private String source;

    /**
     * Approved amount slot, written by setApprovedAmount.
     */
    private String name;

    private String description;

    private String thumbnail;

    private String version;

    /**
     * Available balance slot, written by setAvailableBalance.
     */
    private String tag;

    private String summary;

    private String detail;

    /**
     * Branch code slot, written by setBranchCode.
     */
    private String title;

    private String checksum;

    private String sourceUrl;

    /**
     * Current balance slot, written by setCurrentBalance.
     */
    private String group;

    private String author;

    private String timestamp;

    /**
     * Card id slot, shared by setCardId and getCardId.
     */
    private String code;

    /**
     * Holds either a card's PAN (setPanNumber) or a beneficiary's bank name
     * (setBeneficiaryBankName); FilterableAccountAdapter passes it on as the beneficiary IFSC
     * code.
     */
    private String path;

    /**
     * Card status slot, shared by setCardStatus and getCardStatus.
     */
    private String status;

    private String label;

    private String region;

    private String note;

    private String lang;

    private String locale;


    public String getSubtitle() {
        return subtitle;
    }

    public String getCategory() {
        return category;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getExtra() {
        return extra;
    }

    public String getType() {
        return type;
    }

    public String getLabel() {
        return label;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    /**
     * Same slot as setAccountNumber, setCardNumber and setBeneficiaryMobileNumber; whichever runs
     * last decides both the value and the sort order.
     */
    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }

    /**
     * Also written by setAccountStatus, so on account records getSize returns the account status.
     */
    public void setSize(String size) {
        this.size = size;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public int compareTo(ItemRecord another) {
        // Both items need a non-null sortKey, or this throws NullPointerException. Comparison is
        // case-sensitive and goes character by character, so "B" sorts before "a" and "10" before
        // "9". Equal keys compare as 0 even though equals() is identity-based, so a sorted set
        // keeps only one of them.
        return this.getSortKey().compareTo(another.getSortKey());
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getKind() {
        return kind;
    }

    public void setNote(String note) {
        this.note = note;
    }

    /**
     * compareTo reads only this value, so it must be set on every item before sorting.
     */
    public String getSortKey() {
        return sortKey;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getSize() {
        return size;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getUrl() {
        return url;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getSource() {
        return source;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * No alias writes description; only setDescription fills it.
     */
    public String getDescription() {
        return description;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getVersion() {
        return version;
    }

    public String getTag() {
        return tag;
    }

    public String getSummary() {
        return summary;
    }

    public String getTitle() {
        return title;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public String getGroup() {
        return group;
    }

    public String getAuthor() {
        return author;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getCode() {
        return code;
    }

    public String getPath() {
        return path;
    }

    public String getStatus() {
        return status;
    }

    public String getRegion() {
        return region;
    }

    public String getNote() {
        return note;
    }

    public String getLang() {
        return lang;
    }

    public String getLocale() {
        return locale;
    }

    // Account fields under the names of the reply keys; HomeFragment fills the same fields under the
    // generic names (accountNumber is the sortKey, availableBalance the tag, ...).
    public void setAccountNumber(String value) { this.sortKey = value; }
    /**
     * Returns the same value as getSortKey and getCardNumber.
     */
    public String getAccountNumber() { return sortKey; }
    public void setAccountDescription(String value) { this.url = value; }
    public void setAccountName(String value) { this.kind = value; }
    public void setApprovedAmount(String value) { this.name = value; }
    public void setCurrentBalance(String value) { this.group = value; }
    public void setAvailableBalance(String value) { this.tag = value; }
    public void setAccountStatus(String value) { this.size = value; }
    public void setBranchCode(String value) { this.title = value; }
    public void setProductCode(String value) { this.subtitle = value; }
    public void setAccountTypeCode(String value) { this.source = value; }
    public void setTotalAmount(String value) { this.type = value; }

    // A card's number is the key the pickers show.
    public void setCardNumber(String value) { this.sortKey = value; }
    /**
     * Reads sortKey, so on a card record it returns the value compareTo orders by.
     */
    public String getCardNumber() { return sortKey; }
    public void setCardId(String value) { this.code = value; }
    public String getCardId() { return code; }
    public void setCardStatus(String value) { this.status = value; }
    public String getCardStatus() { return status; }
    /**
     * Writes path, the slot setBeneficiaryBankName also writes, so a record filled by both keeps
     * only the later value.
     */
    public void setPanNumber(String value) { this.path = value; }
    public String getPanNumber() { return path; }

    // Beneficiaries, filled as OtherBankTransferFragment2 fills them.
    public void setBeneficiaryMobileNumber(String value) { this.sortKey = value; }
    /**
     * Writes iconUrl, so getIconUrl reads the beneficiary name back.
     */
    public void setBeneficiaryName(String value) { this.iconUrl = value; }
    public void setBeneficiaryTransferLimit(String value) { this.extra = value; }
    public void setBeneficiaryBankName(String value) { this.path = value; }
    /**
     * Returns source, which setAccountTypeCode and setSource both write.
     */
    public String getAccountType() { return source; }
    public String getAccountCode() { return subtitle; }
    /**
     * No alias setter writes category, so this returns null unless setCategory was called.
     */
    public String getCardType() { return category; }
}
