/*
 * Turns a chosen phase into one or two inclusive ranges on a value between 0 and 360, then checks
 * the applied value against them. applyPhase writes the fixed bounds. evaluate joins the ranges
 * with OR for the four two-range phases and with AND otherwise. searchInterval merges the spans
 * found by the two ranges into one. Both ranges receive every applied value, but only enabled
 * ranges become evaluators, and each uses this criterion's calculator.
 */
package app.condition;

import android.util.Log;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.criteria.solver.SolverException;
import app.criteria.solver.Span;

/**
 * Matches a phase by testing the applied value against up to two inclusive ranges. Each range is a
 * DualDecimalCondition with a GREATEROREQUAL and a LESSOREQUAL bound, and applyPhase fills in the fixed
 * values for each phase.
 */
public class MoonPhaseCriterion extends Condition {
		
		/**
		 * Holds the only range of a one-range phase, or one of the two bands of FULL, CRESCENT,
		 * GIBBOUS and QUARTER.
		 */
		private DualDecimalCondition firstRange = new DualDecimalCondition();
		/**
		 * Used only by the two-range phases; applyPhase disables it for every other phase except
		 * OFF, which leaves it as it was.
		 */
		private DualDecimalCondition secondRange = new DualDecimalCondition();
		/**
		 * OFF by default; setPhase and fromJson keep the ranges in step with it through
		 * applyPhase.
		 */
		private MoonPhase phase = MoonPhase.OFF;
		
		public MoonPhaseCriterion() {
			super();
			
			// All four bounds compare the same kind of value, so each one is tagged VISIBILITY.
			this.firstRange.getFirst().setType(CriterionType.VISIBILITY);
			this.firstRange.getSecond().setType(CriterionType.VISIBILITY);

			this.secondRange.getFirst().setType(CriterionType.VISIBILITY);
			this.secondRange.getSecond().setType(CriterionType.VISIBILITY);
		}
		
		public MoonPhaseCriterion(MoonPhaseCriterion a) {
			super(a);
			this.firstRange = new DualDecimalCondition(a.firstRange);
			this.secondRange = new DualDecimalCondition(a.secondRange);
			// The phase is copied as it is, and applyPhase is not rerun, because the copied ranges
			// already hold its bounds.
			this.phase =a.phase;
		}
		
		
		@Override
		public JSONObject toJson() throws JSONException {
			final JSONObject object = super.toJson();
			object.put("first", this.firstRange.toJson());
			object.put("second", this.secondRange.toJson());
			object.put("phase", this.phase);
			return object;
		}
		
		@Override
		public void fromJson(JSONObject object) throws JSONException {
			super.fromJson(object);			
			this.firstRange.fromJson(object.getJSONObject("first"));
			this.secondRange.fromJson(object.getJSONObject("second"));
			// valueOf throws IllegalArgumentException for an unknown phase name.
			this.phase = MoonPhase.valueOf(object.getString("phase")); 
			// Reapplying the phase overwrites the loaded bounds of any range it enables. It also
			// sets this criterion's enabled flag from the phase alone, so the stored phase wins
			// over stored bounds and flags.
			applyPhase(this.phase);
		}

		@Override
		public void applyValue(Object value) {
			// The value must be a Double, or a ClassCastException follows. Both ranges receive it
			// whether or not they are enabled.
			Double speed = (Double) value;			
			
			this.firstRange.applyValue(speed);
			this.secondRange.applyValue(speed);
		}
		
		@Override
		protected void addEvaluators(List list) {
			// Each enabled range takes this criterion's calculator before it is listed, so the
			// ranges search with whatever calculator the parent set.
			if(this.firstRange.isEnabled()) {
				this.firstRange.setCalculator(this.getCalculator()); 
				list.add(this.firstRange);
			}
			
			if(this.secondRange.isEnabled()) {
				this.secondRange.setCalculator(this.getCalculator()); 
				list.add(this.secondRange);
			}
		}

		public MoonPhase getPhase() {
			return phase;
		}

		public void setPhase(MoonPhase phase) {
			this.phase = phase;
			applyPhase(this.phase);
		}				
		
		public void applyPhase(MoonPhase phase) {
			    // Enables the criterion first, so every phase except OFF leaves it on. OFF only
			    // turns the criterion off and leaves both ranges and their bounds as they were.
			    this.setEnabled(true);
			    switch(phase) {		    	
				    case OFF: {
				    	this.setEnabled(false);
				    } break;  
				    // Bounds are inclusive at both ends and adjacent phases share an edge. For
				    // example, 172 matches both NEW (172 to 188) and WAX_CRES_T (120 to 172).
				    case NEW: {
				    	this.firstRange.setEnabled(true);
				    	this.firstRange.getFirst().setTargetValue(172.0f);
				    	this.firstRange.getFirst().setOperator(ComparisonOperator.GREATEROREQUAL);
				    	this.firstRange.getSecond().setTargetValue(188.0f);
				    	this.firstRange.getSecond().setOperator(ComparisonOperator.LESSOREQUAL);
				    	
				    	this.secondRange.setEnabled(false);
				    } break;		    							
			        case WAX_CRES_T: {
			        	this.firstRange.setEnabled(true);
				    	this.firstRange.getFirst().setTargetValue(120.0f);
				    	this.firstRange.getFirst().setOperator(ComparisonOperator.GREATEROREQUAL);
				    	this.firstRange.getSecond().setTargetValue(172.0f);
				    	this.firstRange.getSecond().setOperator(ComparisonOperator.LESSOREQUAL);
				    	
				    	this.secondRange.setEnabled(false);
			        } break;			    						    						   
			        case WAX_CRES_W: {
			        	this.firstRange.setEnabled(true);
				    	this.firstRange.getFirst().setTargetValue(93.0f);
				    	this.firstRange.getFirst().setOperator(ComparisonOperator.GREATEROREQUAL);
				    	this.firstRange.getSecond().setTargetValue(120.0f);
				    	this.firstRange.getSecond().setOperator(ComparisonOperator.LESSOREQUAL);
				    	
				    	this.secondRange.setEnabled(false);
			        } break;
			        case FIRST_QUAR: {
			        	this.firstRange.setEnabled(true);
				    	this.firstRange.getFirst().setTargetValue(86.0f);
				    	this.firstRange.getFirst().setOperator(ComparisonOperator.GREATEROREQUAL);
				    	this.firstRange.getSecond().setTargetValue(93.0f);
				    	this.firstRange.getSecond().setOperator(ComparisonOperator.LESSOREQUAL);
				    	
				    	this.secondRange.setEnabled(false);
			        } break;
			        case WAX_GIB: {
			        	this.firstRange.setEnabled(true);
				    	this.firstRange.getFirst().setTargetValue(18.0f);
				    	this.firstRange.getFirst().setOperator(ComparisonOperator.GREATEROREQUAL);
				    	this.firstRange.getSecond().setTargetValue(86.0f);
				    	this.firstRange.getSecond().setOperator(ComparisonOperator.LESSOREQUAL);
				    	
				    	this.secondRange.setEnabled(false);
			        } break;
			        // The full band wraps past 360: 342 to 360 and 0 to 18 join at the 0/360
			        // boundary. So 350 matches through the second range and 5 matches through the
			        // first.
			        case FULL: {
			        	this.firstRange.setEnabled(true);
				    	this.firstRange.getFirst().setTargetValue(0.0f);
				    	this.firstRange.getFirst().setOperator(ComparisonOperator.GREATEROREQUAL);
				    	this.firstRange.getSecond().setTargetValue(18.0f);
				    	this.firstRange.getSecond().setOperator(ComparisonOperator.LESSOREQUAL);
				    	
				    	this.secondRange.setEnabled(true);
				    	this.secondRange.getFirst().setTargetValue(342.0f);
				    	this.secondRange.getFirst().setOperator(ComparisonOperator.GREATEROREQUAL);
				    	this.secondRange.getSecond().setTargetValue(360.0f);
				    	this.secondRange.getSecond().setOperator(ComparisonOperator.LESSOREQUAL);
			        } break;
			        case WAN_GIB: {
			        	this.firstRange.setEnabled(true);
				    	this.firstRange.getFirst().setTargetValue(273.0f);
				    	this.firstRange.getFirst().setOperator(ComparisonOperator.GREATEROREQUAL);
				    	this.firstRange.getSecond().setTargetValue(342.0f);
				    	this.firstRange.getSecond().setOperator(ComparisonOperator.LESSOREQUAL);
				    	
				    	this.secondRange.setEnabled(false);
			        } break;
			        case THIRD_QUAR: {
			        	this.firstRange.setEnabled(true);
				    	this.firstRange.getFirst().setTargetValue(266.0f);
				    	this.firstRange.getFirst().setOperator(ComparisonOperator.GREATEROREQUAL);
				    	this.firstRange.getSecond().setTargetValue(273.0f);
				    	this.firstRange.getSecond().setOperator(ComparisonOperator.LESSOREQUAL);
				    	
				    	this.secondRange.setEnabled(false);
			        } break;
			        case WAN_CRES_W: {
			        	this.firstRange.setEnabled(true);
				    	this.firstRange.getFirst().setTargetValue(240.0f);
				    	this.firstRange.getFirst().setOperator(ComparisonOperator.GREATEROREQUAL);
				    	this.firstRange.getSecond().setTargetValue(266.0f);
				    	this.firstRange.getSecond().setOperator(ComparisonOperator.LESSOREQUAL);
				    	
				    	this.secondRange.setEnabled(false);
			        } break;
			        case WAN_CRES_T: {
			        	this.firstRange.setEnabled(true);
				    	this.firstRange.getFirst().setTargetValue(188.0f);
				    	this.firstRange.getFirst().setOperator(ComparisonOperator.GREATEROREQUAL);
				    	this.firstRange.getSecond().setTargetValue(240.0f);
				    	this.firstRange.getSecond().setOperator(ComparisonOperator.LESSOREQUAL);
				    	
				    	this.secondRange.setEnabled(false);
			        } break;
			        // CRESCENT takes the WAN_CRES_T band 188 to 240 or the WAX_CRES_T band 120 to
			        // 172. A value such as 100 or 250 falls outside both bands.
			        case CRESCENT: {
			        	this.firstRange.setEnabled(true);
				    	this.firstRange.getFirst().setTargetValue(188.0f);
				    	this.firstRange.getFirst().setOperator(ComparisonOperator.GREATEROREQUAL);
				    	this.firstRange.getSecond().setTargetValue(240.0f);
				    	this.firstRange.getSecond().setOperator(ComparisonOperator.LESSOREQUAL);
				    	
				    	this.secondRange.setEnabled(true);
				    	this.secondRange.getFirst().setTargetValue(120.0f);
				    	this.secondRange.getFirst().setOperator(ComparisonOperator.GREATEROREQUAL);
				    	this.secondRange.getSecond().setTargetValue(172.0f);
				    	this.secondRange.getSecond().setOperator(ComparisonOperator.LESSOREQUAL);
			        } break;
			        // GIBBOUS pairs the WAN_GIB band 273 to 342 with the WAX_GIB band 18 to 86.
			        case GIBBOUS: {
			        	this.firstRange.setEnabled(true);
				    	this.firstRange.getFirst().setTargetValue(273.0f);
				    	this.firstRange.getFirst().setOperator(ComparisonOperator.GREATEROREQUAL);
				    	this.firstRange.getSecond().setTargetValue(342.0f);
				    	this.firstRange.getSecond().setOperator(ComparisonOperator.LESSOREQUAL);
				    	
				    	this.secondRange.setEnabled(true);
				    	this.secondRange.getFirst().setTargetValue(18.0f);
				    	this.secondRange.getFirst().setOperator(ComparisonOperator.GREATEROREQUAL);
				    	this.secondRange.getSecond().setTargetValue(86.0f);
				    	this.secondRange.getSecond().setOperator(ComparisonOperator.LESSOREQUAL);
			        } break;
			        // QUARTER pairs the FIRST_QUAR band 86 to 93 with the THIRD_QUAR band 266 to
			        // 273.
			        case QUARTER: {
			        	this.firstRange.setEnabled(true);
				    	this.firstRange.getFirst().setTargetValue(86.0f);
				    	this.firstRange.getFirst().setOperator(ComparisonOperator.GREATEROREQUAL);
				    	this.firstRange.getSecond().setTargetValue(93.0f);
				    	this.firstRange.getSecond().setOperator(ComparisonOperator.LESSOREQUAL);
				    	
				    	this.secondRange.setEnabled(true);
				    	this.secondRange.getFirst().setTargetValue(266.0f);
				    	this.secondRange.getFirst().setOperator(ComparisonOperator.GREATEROREQUAL);
				    	this.secondRange.getSecond().setTargetValue(273.0f);
				    	this.secondRange.getSecond().setOperator(ComparisonOperator.LESSOREQUAL);
			        } break;
			    }
		}
		
		@Override
		protected boolean evaluate() {
			boolean result = false;
			// The four two-range phases need either band to hold. Every other phase, OFF included,
			// needs both ranges to report satisfied, so the result also depends on what the unused
			// second range reports.
			switch(this.phase) {
				case FULL:
				case CRESCENT:
				case GIBBOUS:
				case QUARTER: {
					result = this.firstRange.isSatisfied() || this.secondRange.isSatisfied(); 
				} break;
				default: {
					result = this.firstRange.isSatisfied() && this.secondRange.isSatisfied();
				} break;
			}
			return result;
		}
		
		@Override
		public Span searchInterval(long timestamp) throws SolverException {
			// When two evaluators are collected, each range searches on its own and the two spans
			// are merged below.
			final int count = collectEvaluators().size();
			Span interval = null;
			
			if(count == 2) {										
				Span firstSpan = this.firstRange.searchInterval(timestamp);				
				Span secondSpan = this.secondRange.searchInterval(timestamp);
				
				// Merges when the first span starts no later than the second and either reaches it
				// or ends less than 300000 before it (five minutes in milliseconds). For example,
				// [1000, 5000] and [5100, 9000] leave a gap of 100. The first span's end is
				// stretched to 9000 in place, and [1000, 9000] is returned.
				if(firstSpan.getStart() <= secondSpan.getStart() && (firstSpan.getEnd() >= secondSpan.getStart() || Math.abs(firstSpan.getEnd()-secondSpan.getStart()) < 5*60*1000)) { 
					firstSpan.setEnd(Math.max(secondSpan.getEnd(),firstSpan.getEnd()));
					interval = firstSpan;
				} else if(secondSpan.getStart() <= firstSpan.getStart() && (secondSpan.getEnd() >= firstSpan.getStart() || Math.abs(secondSpan.getEnd()-firstSpan.getStart()) < 5*60*1000)) { 
					secondSpan.setEnd(Math.max(secondSpan.getEnd(),firstSpan.getEnd()));
					interval = secondSpan;
				} else if(firstSpan.getStart() >= secondSpan.getStart()) {
					if(secondSpan.getStart() < firstSpan.getStart()) {										
						interval = secondSpan;
					} else {
						// No interval found
						Log.e("Zalletor", "Error 6788117782");
						interval = null;
					}
				} else {
					interval = firstSpan;
				}
			} else { 
				// Otherwise the inherited Condition search runs.
				interval = super.searchInterval(timestamp);
			}
			
			return interval;
		}
		
		@Override
		protected void appendDescription(StringBuilder sb) {
			// Describes only an enabled criterion with a phase other than OFF, using the enum
			// name, such as FULL.
			if(this.isEnabled() && this.phase != MoonPhase.OFF) {
				sb.append(this.phase.name());
			}
		}
}
