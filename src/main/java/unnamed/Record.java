/*
 * Plain holder of twelve package-private string fields, each with a setter. Only title, status,
 * name, category and extra have getters; the rest, such as type, reference, code, region,
 * description, note and state, can only be read from inside this package. Nothing checks or
 * transforms the values, so unset fields read as null.
 */
package unnamed;

public class Record {
    String title;
    String type;

    String status;
    String reference;
    String code, name;
    String region;


    String category;

    /**
     * Returns whatever setExtra last stored, or null if it was never called.
     */
    public String getExtra() {
        return extra;
    }

    String extra;
    String description;
String note;


    public String getTitle() {
        return title;
    }

    public String getStatus() {

        return status;
    }

    public String getName() {

        return name;
    }


    public String getCategory() {
        return category;
    }



    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setType(String type) {
        this.type = type;
    }


    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    String state;

    public void setState(String state) {
        this.state = state;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setRegion(String region) {
        this.region = region;
    }


    public void setName(String name) {
        this.name = name;
    }

    public void setCode(String code) {
        this.code = code;
    }


    public void setCategory(String category) {
        this.category = category;
    }
}
