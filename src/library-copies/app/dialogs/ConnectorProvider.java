/*
 * Acts as a provider that builds a fresh Connector on every get call from the context and
 * component stored at construction.
 */
package app.dialogs;

import android.content.Context;

import components.ProviderResult;

import connector.Connector;

import services.ComponentService;

public final class ConnectorProvider implements ProviderResult
{
	public final ConnectorComponent component;
	public final Context context;
	
	public ConnectorProvider(ConnectorComponent component, Context context)
	{
		this.component = component;
		this.context = context;
	}
	
	@Override
	public final Object get()
	{
		// The container lookup is cast to ComponentService, so a result of any other type fails
		// here.
		return new Connector(context, this.component.getDependency(), 
					(ComponentService) this.component.container.get(ComponentService.class));
	}
}
