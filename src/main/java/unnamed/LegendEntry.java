package unnamed;

import android.graphics.DashPathEffect;
import com.github.mikephil.charting.components.Legend;

/**
 * This class represents one entry in the chart legend.
 */
public class LegendEntry
{
    /**
     * the label string to be drawn
     */
    public String label;

    /**
     * the form to draw for this entry
     */
    public Legend.LegendForm form = Legend.LegendForm.DEFAULT;

    /**
     * form size
     */
    public float formSize = Float.NaN;

    /**
     * line width used for shapes that consist of lines
     */
    public float formLineWidth = Float.NaN;

    /**
     * line dash configuration used for shapes that consist of lines
     */
    public DashPathEffect formLineDashEffect = null;

    /**
     * color for drawing the form
     */
    public int formColor = 1122867;

    /**
     * Default constructor
     */
    public LegendEntry()
    {
    }

    /**
     * @param label Legend entry label
     * @param form Legend entry form to be drawn
     * @param formSize Form size
     * @param formLineWidth Line width used for shapes that consist of lines
     * @param formLineDashEffect Line dash configuration used for shapes that consist of lines
     * @param formColor Color for drawing the form
     */
    public LegendEntry(String label, Legend.LegendForm form, float formSize, float formLineWidth,
                       DashPathEffect formLineDashEffect, int formColor)
    {
        Legend.LegendForm none = Legend.LegendForm.NONE;
        // Arguments are stored unchanged with no checks, so a null label or form is kept. Passing
        // Float.NaN for size and width matches the no-argument constructor's state.
        this.label = label;
        this.form = form;
        this.formSize = formSize;
        this.formLineWidth = formLineWidth;
        this.formLineDashEffect = formLineDashEffect;
        this.formColor = formColor;
    }
}
