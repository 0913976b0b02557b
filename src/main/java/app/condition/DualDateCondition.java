/*
 * Combines two date conditions under a logical AND and feeds the same value to both. Construction
 * and copying build fresh children, and toJson and fromJson nest each child's JSON under "first"
 * and "second". addEvaluators gives only the enabled children the parent's calculator and adds
 * them to the caller's list. appendDescription joins the non-empty child descriptions with " AND
 * ".
 */
package app.condition;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Combines two date conditions that must both be satisfied.
 */
public class DualDateCondition extends Condition {
    /** The first date condition. */
    private DateCondition first;
    /** The second date condition. */
    private DateCondition second;
/**
 * Default constructor.
 */

    public DualDateCondition() {
        // Both children exist from construction onward, so the getters, applyValue and the JSON
        // methods never see a null child.
        this.first = new DateCondition();
        this.second = new DateCondition();
    }
    /**
     * Copy constructor.
     *
     * @param other The initializing copy.
     */
    public DualDateCondition(DualDateCondition other) {
        super(other);
        // Each child is rebuilt through DateCondition's copy constructor instead of being shared,
        // so the copy holds its own child objects.
        this.first = new DateCondition(other.first);
        this.second = new DateCondition(other.second);
    }

    @Override
    protected boolean evaluate() {
        // Short-circuits, so the second child is not queried when the first is unsatisfied.
        return this.first.isSatisfied() && this.second.isSatisfied();
    }

    @Override
    public void applyValue(Object value) {
        this.first.applyValue(value);
        this.second.applyValue(value);
    }

    /**
     * Returns the live child, so edits made through it change this condition.
     */
    public DateCondition getFirst() {
        return first;
    }

    public DateCondition getSecond() {
        return second;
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
        // getJSONObject throws JSONException when a key is absent, so both nested objects must be
        // present; super.fromJson runs before either child is read.
        this.first.fromJson(src.getJSONObject("first"));
        this.second.fromJson(src.getJSONObject("second"));
    }

    @Override
    protected void addEvaluators(List lst) {
        // A disabled child gets no calculator and is left out of the list.
        if (this.first.isEnabled()) {
            this.first.setCalculator(getCalculator());
            lst.add(this.first);
        }
        if (this.second.isEnabled()) {
            this.second.setCalculator(getCalculator());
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

            // A description counts only when it is non-null and non-empty; "A" with "" yields "A",
            // and "A" with "B" yields "A AND B".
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
