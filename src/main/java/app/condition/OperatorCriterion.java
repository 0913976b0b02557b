/*
 * Adds a comparison operator to a typed criterion, and setOperator ties the enabled flag to it.
 * The operator is saved to JSON under the key operator. The criterion is described as the operator
 * name followed by a value text that the subclass supplies through describeValue.
 */
package app.condition;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class OperatorCriterion extends TypedCriterion {
	
	private ComparisonOperator operator = ComparisonOperator.OFF;

	public OperatorCriterion() {
		super();					
	}
	
	public OperatorCriterion(OperatorCriterion a) {
		super(a);
		
		this.operator = a.operator;
	}
	
	public ComparisonOperator getOperator() {
		return operator;
	}

	public void setOperator(ComparisonOperator operator) {
		this.operator = operator;
		
		if(this.operator == ComparisonOperator.OFF) {
			this.setEnabled(false);
		} else {
			this.setEnabled(true);
		}		
	}
	
	@Override
	public JSONObject toJson() throws JSONException {
		JSONObject jo = super.toJson();

		jo.put("operator", operator);
		
	    return jo;
	}
	
	@Override
	public void fromJson(JSONObject object) throws JSONException {
		super.fromJson(object);
		
		// Loading sets the field directly, so unlike setOperator it leaves the enabled flag as
		// super.fromJson set it. An unknown name throws IllegalArgumentException.
		this.operator = ComparisonOperator.valueOf(object.getString("operator"));
	}
	
	@Override
	protected void appendDescription(StringBuilder sb) {
		if(this.isEnabled() && this.operator != ComparisonOperator.OFF) {
			// For example, GREATER with value text 10 gives GREATER 10.
			sb.append(this.operator.name() + " " + describeValue());
		}
	}

	protected abstract String describeValue();
}
