/*
 * Supplies a pager with three pages, their fragments and uppercase tab titles. getItem makes a new
 * fragment for position 0, 1 or 2, and getPageTitle resolves each title through the owning
 * activity; both must agree with the count of three.
 */
package zalletor.goldenhourapp;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.Locale;

import app.melvilin.data.VisibilityFragment;
import app.ui.summary.DiagramFragment;
import app.ui.summary.MapFragment;
import app.ui.summary.SummaryFragment;

/**
 * A pager adapter that returns a fragment corresponding to
 * one of the sections/tabs/pages.
 */
public class SectionsPagerAdapter extends FragmentPagerAdapter
{
	final MainActivity owner;
	
	public SectionsPagerAdapter(MainActivity owner, FragmentManager fm)
	{
		super(fm);
		this.owner = owner;
	}

	@Override
	public Fragment getItem(int position)
	{
		// getItem is called to instantiate the fragment for the given page.
		VisibilityFragment fragment = null;
		
		switch(position)
		{	case 0: fragment = new SummaryFragment(); break;
			case 1: fragment = new DiagramFragment(); break;
			case 2: fragment = new MapFragment(); break;
		}
		
		return fragment;
	}

	@Override
	public int getCount()
	{	
		// Raising this without new switch cases would make both getItem and getPageTitle return
		// null for the extra positions.
		return 3;
	}

	@Override
	public CharSequence getPageTitle(int position)
	{	
		// The default locale drives the uppercasing, so letter case can vary with the device
		// language.
		Locale l = Locale.getDefault();
	
		CharSequence title=null;
		
		switch(position) 
		{	case 0: title = owner.getString(StringIds.title_section_summary).toUpperCase(l); break;
			case 1:	title = owner.getString(StringIds.title_section_diagram).toUpperCase(l); break;
			case 2:	title = owner.getString(StringIds.title_section_map).toUpperCase(l); break;
		}
		
		return title; 
	}
}
