/*
 * Connects the designers screen to the API: it loads the designer list and adds or removes
 * designers from the user's list. Each request carries an inner callback that reports back to the
 * View, and add and remove callbacks also flip the cell's state. Adding without a user token posts
 * a login navigation event instead of calling the API.
 */
package com.mivovo.mivovo.designers;

import com.mivovo.mivovo.SBApplicationContext;
import com.mivovo.mivovo.components.api.ApiClient;
import com.mivovo.mivovo.components.api.DesignersResponse;
import com.mivovo.mivovo.components.api.impl.DefaultApiResponseCallback;
import com.mivovo.mivovo.components.models.Designer;
import com.mivovo.mivovo.navigation.NavigationEvent;

import java.io.IOException;
import java.util.List;

public class DesignersController{
	
		private SBApplicationContext _ctx;
		/**
		 * Receives every result: the loaded list, spinner stop on load failure, and cells to add
		 * to or remove from the user's list.
		 */
		private View _view;
	
		public DesignersController(SBApplicationContext ctx, View view){
			_ctx = ctx;
			_view = view;
		}
		
		// Remove a designer from the list
		public void removeDesigner(String code, DesignersCell cell){
			// Unlike add, this sends the request without checking for a user token.
			_ctx.getApiClient().designerDelete(code, new EmptyCallback(cell,false));
		}
		
		// Add a designer to the list
		public void addDesigner(String code, DesignersCell cell){
			
			// If the user is not logged in or doesn't have a user token
			if(!_ctx.getEnvironmentSettings().hasUserToken()){
				// No request is sent in this branch, so the cell keeps its current state.
				NavigationEvent navEvent = new NavigationEvent(NavigationEvent.PageType.LOGIN);
				_ctx.getEventBus().post(navEvent);
			}
			else
				_ctx.getApiClient().designerAdd(code, new EmptyCallback(cell,true));
		}
		
		// Loads the list
		public void loadDesigners(){
			_ctx.getApiClient().designers(new Callback());
		}
		
		/*
		 * Process response from adding/removing a designer
		 */
		private class EmptyCallback extends DefaultApiResponseCallback<DesignersResponse> implements ApiClient.Callback<DesignersResponse> {
			
			private DesignersCell _cell;
			/**
			 * True for an add, false for a remove; it picks which View method receives the cell
			 * after success.
			 */
			private boolean _added;
			
			public EmptyCallback(DesignersCell cell, boolean add){
				// Reads the outer controller's context, which is why these callbacks are inner,
				// not static, classes.
				super(_ctx);
				_cell = cell;
				_added = add;
			}
			
			@Override
			public void onSuccess(DesignersResponse model) {
				
				super.onSuccess(model);
				// Only success is handled here: the cell flips its flag and icon first, then the
				// View moves it.
				_cell.addRemoveCallback();
				
				if(_added)
					_view.addMyDesigner(_cell);
				else
					_view.removeMyDesigner(_cell);
			}
		}
		
		
		/*
		 * Process response from loading the designers
		 */
		private class Callback extends DefaultApiResponseCallback<DesignersResponse> implements ApiClient.Callback<DesignersResponse> {
			
			public Callback()
		    {
		        super(_ctx);
		    }
			
			@Override
			public void onSuccess(DesignersResponse model)
			{
				super.onSuccess(model);
				
				// The whole response list is handed to the View to build the screen.
				_view.buildDesigners(model.designers);
			}
			@Override
			public void onFailure(IOException e)
			{
				super.onFailure(e);
				
				// On failure the list is not built; only the loading spinner is stopped.
				_view.stopSpinner();
			}
		}
		
		// Interface to the screen showing the designers
		public static interface View{
			public void loadDesigners();
			public void buildDesigners(List<Designer> designers);
			public void stopSpinner();
			public void addMyDesigner(DesignersCell cell);
			public void removeMyDesigner(DesignersCell cell);
		}
}
