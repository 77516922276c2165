/*
 * A list row that is either a section header or a designer entry, fixed in the constructor by
 * which layout it inflates. Designer rows send add and remove requests through
 * DesignersController, which calls addRemoveCallback on the row once the server succeeds. Tapping
 * the row itself posts a product-browse navigation event. Cells compare by header text or designer
 * name so that headers and designers can be sorted together. After construction, call
 * constructHeader on header cells and constructDesignerCell on designer cells.
 */
package com.mivovo.mivovo.designers;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivovo.mivovo.R;
import com.mivovo.mivovo.SBApplicationContext;
import com.mivovo.mivovo.analytics.SBAnalytics;
import com.mivovo.mivovo.analytics.SBAnalyticsManager;
import com.mivovo.mivovo.components.models.Designer;
import com.mivovo.mivovo.navigation.NavigationEvent;
import com.mivovo.mivovo.view.SBTextView;

public class DesignersCell extends LinearLayout implements Comparable<DesignersCell>{


	/**
	 * Set only by constructDesignerCell, so it stays null on header cells.
	 */
	private Designer _designer;
	private String _headerText;
	private DesignersController _controller;
	private SBApplicationContext _ctx;
	
	private TextView _headerName;
	private TextView _designerName;
	private ImageButton _designerAdd;
	
	
	public DesignersCell(Context context, DesignersController controller,
			boolean header) {
		super(context);
		_controller = controller;
		
		// The same context is used as the app context for the event bus, so it must be an
		// SBApplicationContext instance or this cast throws.
		_ctx = (SBApplicationContext) context;
		// If this is a header
		if(header){
			inflate(context, R.layout.cell_designer_header,this);
			_headerName = ((SBTextView) findViewById(R.id.designer_header));
		}
		// If this is a normal designer cell
		else{
			inflate(context, R.layout.cell_designer,this);
			_designerName = ((SBTextView) findViewById(R.id.designer_name));
			_designerAdd = ((ImageButton) findViewById(R.id.designer_add_button));
		}
		
	}
	
	public boolean isHeader(){
		// Only the header branch of the constructor assigns _headerName, so this reflects the flag
		// given at construction.
		return _headerName != null;
	}
	
	public String getHeader(){
		return _headerText;
	}
	public String getDesignerName(){
		return _designer.name;
	}
	
	public void constructHeader(String header){
		
		// The text is kept apart from the view so that equals and compareTo can read it.
		_headerText = header;
		
		if(_headerName != null)
			_headerName.setText(header);
	}
	
	public void constructDesignerCell(Designer designer){
		// Only valid on a non-header cell, because the name and button views are assigned only in
		// the designer branch of the constructor.
		_designer = designer;
		_designerName.setText(designer.name);
		
		_designerAdd.setFocusable(false);
		_designerAdd.setFocusableInTouchMode(false);
		
		// The orange icon marks a designer already in the user's list; grey marks one that is not.
		_designerAdd.setImageResource(designer.myDesigner ? R.drawable.ic_plus_orange : R.drawable.ic_plus_grey);
		
		setListeners();
		
		
	}
	
	// Reverses whether or not the plus button is highlighted
	public void addRemoveCallback(){
		
		// Called from the controller's success callback, so the flag and icon change only after
		// the server accepted the add or remove.
		if(_designer.myDesigner){
			_designer.myDesigner = false;
			_designerAdd.setImageResource(R.drawable.ic_plus_grey);
		}
		else{
			_designer.myDesigner = true;
			_designerAdd.setImageResource(R.drawable.ic_plus_orange);
		}
	}
	
	public void removeListeners(){
		// Header cells never had listeners installed, so there is nothing to clear for them.
		if(!this.isHeader()){
			_designerAdd.setOnClickListener(null);
			setOnClickListener(null);
			_controller = null;
		}
	}
	
	private void setListeners(){
		
		// Captured so the anonymous listener can pass this cell to the controller, whose callback
		// later toggles it.
		final DesignersCell cell = this;
		
		// Add to/Remove from my designers with the plus button
		_designerAdd.setOnClickListener(new OnClickListener() {
			
			
			@Override
			public void onClick(View v) {
					// The current flag chooses remove or add. The flag itself is not changed here,
					// and the analytics event is posted before the request's result is known.
					if(_designer.myDesigner){
						_controller.removeDesigner(_designer.code, cell);
					_ctx.getEventBus().post(SBAnalyticsManager.designerEvent(SBAnalytics.Action.DesignersRemove, _designer));
					}
					else{
						_controller.addDesigner(_designer.code, cell);
					_ctx.getEventBus().post(SBAnalyticsManager.designerEvent(SBAnalytics.Action.DesignersAdd, _designer));
					}
			}
		});
		
		// Open the designer's items
		setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				NavigationEvent evt = new NavigationEvent(NavigationEvent.PageType.PRODUCT_BROWSE);
				
				// The browse page gets the designer's "products" link as its path, the name as its
				// title and "designer" as its category id.
				evt.args.putString("path", _designer.links.get("products"));
				evt.args.putString("title", _designer.name);
				evt.args.putString("category_id", "designer");
				
				_ctx.getEventBus().post(evt);
				_ctx.getEventBus().post(SBAnalyticsManager.designerEvent(SBAnalytics.Action.DesignersSelect, _designer));
			}
		});
	}
	
	@Override
	public boolean equals(Object obj) {
		boolean eq = false;
		// Only two headers or two designer cells can be equal, by header text or by designer name,
		// and a header never equals a designer cell.
		if(obj != null && obj.getClass() == this.getClass()){
			DesignersCell cell = (DesignersCell)obj;
			if(this.isHeader() && cell.isHeader())
				eq = this.getHeader().equals(cell.getHeader());
			else if(!this.isHeader() && !cell.isHeader())
				eq = this.getDesignerName().equals(cell.getDesignerName());
		}
			
		return eq;
	}
	
	@Override
	public int compareTo(DesignersCell another) {
		
		// Equal cells give 0; otherwise each side contributes its header text or designer name,
		// lowercased, so headers sort alphabetically among designers. For example, a header "b"
		// sorts after a designer "Acme" because "b" is greater than "acme".
		return this.equals(another) ? 0 : this.isHeader() ? another.isHeader() ? this.getHeader().toLowerCase().compareTo(another.getHeader().toLowerCase())
																				
																				 : this.getHeader().toLowerCase().compareTo(another.getDesignerName().toLowerCase())
															: another.isHeader() ? this.getDesignerName().toLowerCase().compareTo(another.getHeader().toLowerCase())
																				 : this.getDesignerName().toLowerCase().compareTo(another.getDesignerName().toLowerCase());
	}

}
