/*
 * Adds a phase criterion to the position checks of SunPositionCondition, so a moon setting matches
 * only when both the position checks and the phase hold. One EclipticPosition value feeds both
 * parts. The phase is stored in JSON under the key visibility. It joins the evaluator list only
 * when enabled, and then shares this object's calculator.
 */
package app.condition;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.astro.EclipticPosition;

public class MoonCriterion extends SunPositionCondition {
	
	private MoonPhaseCriterion moonPhase = new MoonPhaseCriterion();
	
	public MoonCriterion() {
		super();		
	}
	
	public MoonCriterion(MoonCriterion a) {
		super(a);
		
		// Builds a separate phase criterion with its own ranges, so edits to the copy leave a
		// untouched.
		this.moonPhase = new MoonPhaseCriterion(a.moonPhase);
	}

	public MoonPhaseCriterion getMoonPhase() {
		return moonPhase;
	}
	
	@Override
	protected boolean evaluate() {
		return super.evaluate()
				&& moonPhase.isSatisfied();
	}
	
	/**
	 * value must be an EclipticPosition. Its horizontal position feeds the position checks in the
	 * superclass and its phase angle feeds the phase.
	 */
	@Override
	public void applyValue(Object value) {
		EclipticPosition point = (EclipticPosition) value;
		
		super.applyValue(point.getHorizontal());
		moonPhase.applyValue(Double.valueOf(point.getPhaseAngle()));
	}
	
	@Override
	public JSONObject toJson() throws JSONException {
		JSONObject jo = super.toJson();

		jo.put("visibility", moonPhase.toJson());
		
	    return jo;
	}
	
	@Override
	public void fromJson(JSONObject object) throws JSONException {
		super.fromJson(object);
		
		// The visibility key is required; getJSONObject throws JSONException when it is absent.
		moonPhase.fromJson(object.getJSONObject("visibility"));
	}
	
	@Override
	protected void addEvaluators(List list) {
		super.addEvaluators(list);
		
		if(moonPhase.isEnabled()) {
			moonPhase.setCalculator(this.getCalculator()); 
			list.add(moonPhase);
		}
	}
	
	@Override
	protected void appendDescription(StringBuilder sb) {
		if(isEnabled()) {
			StringBuilder positionSb = new StringBuilder();
			super.appendDescription(positionSb);
			String positionDesc = positionSb.toString();										
			
			String moonPartDesc = moonPhase.describe();
			
			// The Ln: prefix appears only when at least one part is non-empty. For example,
			// position text X and phase FULL give Ln: X vd: FULL, and empty position text with
			// FULL gives Ln: vd: FULL.
			if ((positionDesc != null && positionDesc.length() > 0) || (moonPartDesc != null && moonPartDesc.length() > 0)) sb.append("Ln: "); 
			
			if (positionDesc != null && positionDesc.length() > 0) sb.append(positionDesc);
			if (positionDesc != null && positionDesc.length() > 0 && moonPartDesc != null && moonPartDesc.length() > 0) sb.append(" "); 
			if (moonPartDesc != null && moonPartDesc.length() > 0) sb.append("vd: " + moonPartDesc);
		}
	}
}
