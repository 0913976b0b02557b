/*
 * Combines two decimal conditions under a logical AND and hands both the same Double. Children are
 * created or copied at construction, and toJson and fromJson nest their JSON under "first" and
 * "second". addEvaluators passes the parent's calculator to each enabled child and appends it to
 * the caller's list. appendDescription joins the non-empty child descriptions with " AND ".
 */
package app.condition;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Combines two decimal conditions that must both be satisfied.
 */
public class DualDecimalCondition extends Condition {
    /** The first decimal condition. */
    private DecimalCondition first;
    /** The second decimal condition. */
    private DecimalCondition second;
/**
 * Default constructor.
 */

    public DualDecimalCondition() {
        // Both children exist from construction onward, so no later method has to guard against a
        // null child.
        this.first = new DecimalCondition();
        this.second = new DecimalCondition();
    }
    /**
     * Copy constructor.
     *
     * @param other The initializing copy.
     */
    public DualDecimalCondition(DualDecimalCondition other) {
        super(other);
        // Each child is rebuilt through DecimalCondition's copy constructor, so the new object
        // does not share its children with other.
        this.first = new DecimalCondition(other.first);
        this.second = new DecimalCondition(other.second);
    }

    public DecimalCondition getFirst() {
        // Returns the live child, so changes made through it affect this condition directly.
        return this.first;
    }

    public DecimalCondition getSecond() {
        return this.second;
    }

    @Override
    protected boolean evaluate() {
        // Short-circuits: the second child is skipped once the first fails.
        return this.first.isSatisfied() && this.second.isSatisfied();
    }

    @Override
    public void applyValue(Object value) {
        // The cast throws ClassCastException for any non-Double value; a null value passes the
        // cast and reaches both children as null.
        Double d = (Double)value;
        this.first.applyValue(d);
        this.second.applyValue(d);
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject ret = super.toJson();
        ret.put("first", this.first.toJson());
        ret.put("second", this.second.toJson());

        return ret;
    }

    @Override
    public void fromJson(JSONObject src) throws JSONException {
        super.fromJson(src);
        // Both "first" and "second" keys are required, because getJSONObject throws JSONException
        // when either is missing.
        this.first.fromJson(src.getJSONObject("first"));
        this.second.fromJson(src.getJSONObject("second"));
    }

    @Override
    protected void addEvaluators(List lst) {
        // Only enabled children receive the calculator and join the evaluator list.
        if (this.first.isEnabled()) {
            this.first.setCalculator(this.getCalculator());
            lst.add(this.first);
        }
        if (this.second.isEnabled()) {
            this.second.setCalculator(this.getCalculator());
            lst.add(this.second);
        }
    }

    @Override
    protected void appendDescription(StringBuilder buf) {
        if (this.isEnabled()) {
            String desFirst =
                    this.first.describe();
            String desSecond =
                    this.second.describe();

            // Empty or null descriptions are dropped, and " AND " appears only when both sides
            // have text, so a single part is never left with a dangling separator.
            if (desFirst != null && desFirst.length() > 0) {
                buf.append(desFirst);
            }

            if (desFirst != null && desFirst.length() > 0 &&
                    desSecond != null && desSecond.length() > 0) {

                buf.append(" AND ");
            }

            if (desSecond != null && desSecond.length() > 0) {
                buf.append(desSecond);
            }
        }
    }


}
