/*
 * Adds a CriterionType to a condition, with ALTITUDE as the default; the copy constructor carries
 * the type over.
 */
package app.condition;

public abstract class TypedCriterion extends Condition {
	
	private CriterionType type = CriterionType.ALTITUDE;

	public TypedCriterion() {
		super();
	}
	
	public TypedCriterion(TypedCriterion a) {
		super(a);
		
		this.type = a.type;
	}
	
	public CriterionType getType() {
		return type;
	}

	public void setType(CriterionType type) {
		this.type = type;
	}

}
