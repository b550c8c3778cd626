/*
 * Stand-in for RAP e4 (org.eclipse.rap.e4), which no served registry has:
 * renders an MWindow plainly with RWT (shell, main menu, trim bars with tool bars and tool
 * controls, perspective stack, sash containers, part stacks as tab folders, parts) and follows
 * the model's visible, toBeRendered and selectedElement changes. No theming, DnD or persistence.
 */
package org.eclipse.rap.e4.internal;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.eclipse.core.commands.ParameterizedCommand;
import org.eclipse.e4.core.commands.ECommandService;
import org.eclipse.e4.core.commands.EHandlerService;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.MContribution;
import org.eclipse.e4.ui.model.application.commands.MParameter;
import org.eclipse.e4.ui.model.application.ui.MContext;
import org.eclipse.e4.ui.model.application.ui.MUIElement;
import org.eclipse.e4.ui.model.application.ui.SideValue;
import org.eclipse.e4.ui.model.application.ui.advanced.MPerspective;
import org.eclipse.e4.ui.model.application.ui.advanced.MPerspectiveStack;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.basic.MPartSashContainer;
import org.eclipse.e4.ui.model.application.ui.basic.MPartStack;
import org.eclipse.e4.ui.model.application.ui.basic.MStackElement;
import org.eclipse.e4.ui.model.application.ui.basic.MTrimBar;
import org.eclipse.e4.ui.model.application.ui.basic.MTrimElement;
import org.eclipse.e4.ui.model.application.ui.basic.MWindow;
import org.eclipse.e4.ui.model.application.ui.basic.MWindowElement;
import org.eclipse.e4.ui.model.application.ui.menu.MHandledItem;
import org.eclipse.e4.ui.model.application.ui.menu.MItem;
import org.eclipse.e4.ui.model.application.ui.menu.MMenu;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuElement;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuSeparator;
import org.eclipse.e4.ui.model.application.ui.menu.MToolBar;
import org.eclipse.e4.ui.model.application.ui.menu.MToolBarElement;
import org.eclipse.e4.ui.model.application.ui.menu.MToolBarSeparator;
import org.eclipse.e4.ui.model.application.ui.menu.MToolControl;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.util.EContentAdapter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

class WindowRenderer {

	private static final Logger LOG = Logger.getLogger( WindowRenderer.class );

	private final IEclipseContext appContext;

	WindowRenderer( IEclipseContext appContext ) {
		this.appContext = appContext;
	}

	Shell render( MWindow window ) {
		IEclipseContext context = appContext.createChild( "window " + window.getElementId() );
		window.setContext( context );
		context.set( MWindow.class, window );
		String style = window.getPersistedState().get( "styleOverride" );
		Shell shell = new Shell( appContext.get( org.eclipse.swt.widgets.Display.class ), style != null ? Integer.parseInt( style ) : SWT.SHELL_TRIM );
		context.set( Shell.class, shell );
		window.setWidget( shell );
		shell.setText( window.getLocalizedLabel() != null ? window.getLocalizedLabel() : "" );
		shell.setLayout( grid( 1 ) );
		E4EntryPoint.activateHandlers( window, context );
		if ( window.getMainMenu() != null && window.getMainMenu().isToBeRendered() ) {
			shell.setMenuBar( menu( shell, window.getMainMenu(), SWT.BAR ) );
		}
		renderTrim( shell, window, context, true );
		Composite body = new Composite( shell, SWT.NONE );
		body.setLayout( new FillLayout() );
		body.setLayoutData( new GridData( SWT.FILL, SWT.FILL, true, true ) );
		// Child windows in getWindows() are not rendered here; Eclipse opens them as shells of
		// their own.
		for ( MWindowElement element : window.getChildren() ) {
			render( body, element, context );
		}
		renderTrim( shell, window, context, false );
		if ( window.getWidth() > 0 && window.getHeight() > 0 ) {
			shell.setBounds( window.getX(), window.getY(), window.getWidth(), window.getHeight() );
		} else {
			shell.setMaximized( true );
		}
		( (Notifier) window ).eAdapters().add( new EContentAdapter() {
			@Override
			public void notifyChanged( Notification notification ) {
				super.notifyChanged( notification );
				Object feature = notification.getFeature();
				if ( feature instanceof EStructuralFeature && List.of( "visible", "toBeRendered", "selectedElement" ).contains( ( (EStructuralFeature) feature ).getName() ) ) {
					update( notification.getNotifier() );
				}
			}
		} );
		context.activate();
		return shell;
	}

	private void render( Composite parent, MUIElement element, IEclipseContext context ) {
		if ( !element.isToBeRendered() ) {
			return;
		}
		Control control;
		if ( element instanceof MPerspectiveStack ) {
			MPerspectiveStack stack = (MPerspectiveStack) element;
			Composite composite = new Composite( parent, SWT.NONE );
			composite.setLayout( new StackLayout() );
			for ( MPerspective perspective : stack.getChildren() ) {
				if ( perspective.isToBeRendered() ) {
					IEclipseContext perspectiveContext = context.createChild( "perspective " + perspective.getElementId() );
					perspective.setContext( perspectiveContext );
					perspectiveContext.set( MPerspective.class, perspective );
					Composite page = new Composite( composite, SWT.NONE );
					page.setLayout( new FillLayout() );
					perspective.setWidget( page );
					for ( MUIElement child : perspective.getChildren() ) {
						render( page, child, perspectiveContext );
					}
					if ( stack.getSelectedElement() == null ) {
						stack.setSelectedElement( perspective );
					}
				}
			}
			control = composite;
		} else if ( element instanceof MPartSashContainer ) {
			MPartSashContainer container = (MPartSashContainer) element;
			SashForm sash = new SashForm( parent, container.isHorizontal() ? SWT.HORIZONTAL : SWT.VERTICAL );
			for ( MUIElement child : container.getChildren() ) {
				render( sash, child, context );
			}
			sash.setWeights( container.getChildren().stream().filter( child -> child.getWidget() != null ).mapToInt( child -> weight( child.getContainerData() ) ).toArray() );
			control = sash;
		} else if ( element instanceof MPartStack ) {
			MPartStack stack = (MPartStack) element;
			CTabFolder folder = new CTabFolder( parent, SWT.BORDER );
			folder.addListener( SWT.Selection, event -> stack.setSelectedElement( (MStackElement) event.item.getData() ) );
			control = folder;
		} else if ( element instanceof MPart ) {
			control = createPart( parent, (MPart) element, context );
		} else {
			// Other elements, such as MPlaceholder and MArea, are skipped with this warning;
			// Eclipse's renderers show them, a placeholder as its shared part.
			LOG.warn( "Nicht dargestellt: " + element );
			return;
		}
		element.setWidget( control );
		update( element );
	}

	private Control createPart( Composite parent, MPart part, IEclipseContext parentContext ) {
		Composite composite = new Composite( parent, SWT.NONE );
		composite.setLayout( new FillLayout() );
		IEclipseContext context = parentContext.createChild( "part " + part.getElementId() );
		part.setContext( context );
		context.set( MPart.class, part );
		context.set( Composite.class, composite );
		part.setWidget( composite );
		try {
			// The part's own handlers are never activated in its context here; Eclipse's workbench
			// activates them, so they apply while the part is active.
			part.setObject( E4EntryPoint.create( part.getContributionURI(), context ) );
		} catch ( RuntimeException e ) {
			LOG.error( "Part " + part.getElementId() + " nicht erzeugt: " + e.getMessage(), e );
		}
		return composite;
	}

	/** brings the widgets in line with the model after a change of visible, toBeRendered or selectedElement */
	void update( Object element ) {
		if ( element instanceof MPart && ( (Object) ( (MPart) element ).getParent() ) instanceof MPartStack ) {
			element = ( (MPart) element ).getParent();
		}
		if ( element instanceof MPartStack && ( (MPartStack) element ).getWidget() instanceof CTabFolder ) {
			updateStack( (MPartStack) element );
		} else if ( element instanceof MPerspectiveStack && ( (MPerspectiveStack) element ).getWidget() instanceof Composite ) {
			MPerspectiveStack stack = (MPerspectiveStack) element;
			Composite composite = (Composite) stack.getWidget();
			MPerspective selected = stack.getSelectedElement();
			if ( selected != null && selected.getWidget() != null ) {
				( (StackLayout) composite.getLayout() ).topControl = (Control) selected.getWidget();
				selected.getContext().activate();
				composite.layout();
			}
		} else if ( element instanceof MUIElement && ( (MUIElement) element ).getWidget() instanceof Control ) {
			MUIElement uiElement = (MUIElement) element;
			Control control = (Control) uiElement.getWidget();
			control.setVisible( uiElement.isVisible() && uiElement.isToBeRendered() );
			control.getParent().layout( true, true );
		}
	}

	private void updateStack( MPartStack stack ) {
		CTabFolder folder = (CTabFolder) stack.getWidget();
		int index = 0;
		for ( MStackElement child : stack.getChildren() ) {
			if ( !( child instanceof MPart ) ) {
				continue;
			}
			MPart part = (MPart) child;
			CTabItem item = item( folder, part );
			if ( part.isVisible() && part.isToBeRendered() ) {
				if ( part.getWidget() == null ) {
					createPart( folder, part, context( stack ) );
				}
				if ( item == null ) {
					// Tabs are made without SWT.CLOSE and without an icon, so MPart's closeable
					// and iconURI are ignored; Eclipse's stack renderer gives closeable parts a
					// close button and shows the icon.
					item = new CTabItem( folder, SWT.NONE, index );
					item.setData( part );
					item.setText( part.getLocalizedLabel() != null ? part.getLocalizedLabel() : "" );
					item.setToolTipText( part.getLocalizedTooltip() );
					item.setControl( (Control) part.getWidget() );
				}
				index++;
			} else if ( item != null ) {
				item.dispose();
				if ( part.getWidget() instanceof Control ) {
					( (Control) part.getWidget() ).setVisible( false );
				}
			}
		}
		CTabItem selected = stack.getSelectedElement() instanceof MPart ? item( folder, (MPart) stack.getSelectedElement() ) : null;
		if ( selected == null && folder.getItemCount() > 0 ) {
			selected = folder.getItem( 0 );
		}
		if ( selected != null && folder.getSelection() != selected ) {
			folder.setSelection( selected );
		}
		folder.setVisible( stack.isVisible() && folder.getItemCount() > 0 );
		folder.getParent().layout( true, true );
	}

	private static CTabItem item( CTabFolder folder, MPart part ) {
		for ( CTabItem item : folder.getItems() ) {
			if ( item.getData() == part ) {
				return item;
			}
		}
		return null;
	}

	private static IEclipseContext context( MUIElement element ) {
		for ( Object parent = element.getParent(); parent instanceof MUIElement; parent = ( (MUIElement) parent ).getParent() ) {
			if ( parent instanceof MContext && ( (MContext) parent ).getContext() != null ) {
				return ( (MContext) parent ).getContext();
			}
		}
		throw new IllegalStateException( "Kein Kontext für " + element );
	}

	private void renderTrim( Shell shell, MWindow window, IEclipseContext context, boolean top ) {
		if ( !( window instanceof org.eclipse.e4.ui.model.application.ui.basic.MTrimmedWindow ) ) {
			return;
		}
		for ( MTrimBar bar : ( (org.eclipse.e4.ui.model.application.ui.basic.MTrimmedWindow) window ).getTrimBars() ) {
			// Only TOP counts as top, so LEFT, RIGHT and BOTTOM bars all come out as rows below
			// the body here, whereas Eclipse places side bars vertically at the window's edges.
			if ( !bar.isToBeRendered() || ( bar.getSide() == SideValue.TOP ) != top ) {
				continue;
			}
			Composite composite = new Composite( shell, SWT.NONE );
			composite.setLayoutData( new GridData( SWT.FILL, SWT.CENTER, true, false ) );
			bar.setWidget( composite );
			int columns = 0;
			for ( MTrimElement element : bar.getChildren() ) {
				if ( !element.isToBeRendered() ) {
					continue;
				}
				columns++;
				if ( element instanceof MToolBar ) {
					ToolBar toolBar = new ToolBar( composite, SWT.FLAT );
					element.setWidget( toolBar );
					for ( MToolBarElement child : ( (MToolBar) element ).getChildren() ) {
						if ( child.isToBeRendered() && child instanceof MToolBarSeparator ) {
							new ToolItem( toolBar, SWT.SEPARATOR );
						} else if ( child.isToBeRendered() && child instanceof MItem ) {
							MItem item = (MItem) child;
							// Each MItem becomes a push tool item: check and radio types, icons
							// and menus are ignored, and enablement is never updated, so a command
							// that cannot run only shows at click time in run; Eclipse's renderer
							// honours the item type and greys out items whose @CanExecute is
							// false.
							ToolItem toolItem = new ToolItem( toolBar, SWT.PUSH );
							toolItem.setText( item.getLocalizedLabel() != null ? item.getLocalizedLabel() : "" );
							toolItem.setToolTipText( item.getLocalizedTooltip() );
							toolItem.addListener( SWT.Selection, event -> run( item ) );
							item.setWidget( toolItem );
						}
					}
				} else if ( element instanceof MToolControl ) {
					Composite control = new Composite( composite, SWT.NONE );
					control.setLayout( new FillLayout() );
					control.setLayoutData( new GridData( SWT.FILL, SWT.CENTER, element.getTags().contains( "stretch" ), false ) );
					IEclipseContext controlContext = context.createChild( "toolcontrol " + element.getElementId() );
					controlContext.set( Composite.class, control );
					controlContext.set( MToolControl.class, (MToolControl) element );
					element.setWidget( control );
					( (MToolControl) element ).setObject( E4EntryPoint.create( ( (MToolControl) element ).getContributionURI(), controlContext ) );
				}
			}
			composite.setLayout( grid( Math.max( 1, columns ) ) );
		}
	}

	private Menu menu( Shell shell, MMenu model, int style ) {
		Menu menu = new Menu( shell, style );
		model.setWidget( menu );
		for ( MMenuElement element : model.getChildren() ) {
			if ( !element.isToBeRendered() ) {
				continue;
			}
			MenuItem menuItem;
			if ( element instanceof MMenuSeparator ) {
				menuItem = new MenuItem( menu, SWT.SEPARATOR );
			} else if ( element instanceof MMenu ) {
				menuItem = new MenuItem( menu, SWT.CASCADE );
				menuItem.setMenu( menu( shell, (MMenu) element, SWT.DROP_DOWN ) );
			} else {
				MItem item = (MItem) element;
				// Every item is a push menu item with a label only: check and radio types, icons
				// and key binding text are ignored; Eclipse's menu renderer honours them.
				menuItem = new MenuItem( menu, SWT.PUSH );
				menuItem.setData( item );
				menuItem.addListener( SWT.Selection, event -> run( item ) );
			}
			if ( element.getLocalizedLabel() != null ) {
				menuItem.setText( element.getLocalizedLabel() );
			}
			element.setWidget( menuItem );
		}
		if ( style != SWT.BAR ) {
			menu.addListener( SWT.Show, event -> {
				for ( MenuItem menuItem : menu.getItems() ) {
					if ( menuItem.getData() instanceof MItem ) {
						menuItem.setEnabled( canExecute( (MItem) menuItem.getData() ) );
					}
				}
			} );
		}
		return menu;
	}

	/** runs the item's handler (handled item) or contribution (direct item) when @CanExecute allows */
	private void run( MItem item ) {
		try {
			if ( !canExecute( item ) ) {
				LOG.info( "Nicht ausführbar: " + item.getElementId() );
			} else if ( item instanceof MHandledItem ) {
				appContext.get( EHandlerService.class ).executeHandler( command( (MHandledItem) item ) );
			} else if ( item instanceof MContribution ) {
				ContextInjectionFactory.invoke( contribution( (MContribution) item ), Execute.class, appContext.getActiveLeaf(), null );
			}
		} catch ( RuntimeException e ) {
			LOG.error( "Fehler bei " + item.getElementId() + ": " + e.getMessage(), e );
		}
	}

	private boolean canExecute( MItem item ) {
		try {
			if ( item instanceof MHandledItem ) {
				return appContext.get( EHandlerService.class ).canExecute( command( (MHandledItem) item ) );
			}
			if ( item instanceof MContribution ) {
				return !Boolean.FALSE.equals( ContextInjectionFactory.invoke( contribution( (MContribution) item ), CanExecute.class, appContext.getActiveLeaf(), Boolean.TRUE ) );
			}
		} catch ( RuntimeException e ) {
			LOG.error( "Fehler bei @CanExecute von " + item.getElementId() + ": " + e.getMessage(), e );
		}
		return false;
	}

	private ParameterizedCommand command( MHandledItem item ) {
		if ( item.getWbCommand() == null ) {
			Map<String, Object> parameters = new HashMap<>();
			for ( MParameter parameter : item.getParameters() ) {
				parameters.put( parameter.getName(), parameter.getValue() );
			}
			item.setWbCommand( appContext.get( ECommandService.class ).createCommand( item.getCommand().getElementId(), parameters ) );
		}
		return item.getWbCommand();
	}

	private Object contribution( MContribution item ) {
		if ( item.getObject() == null ) {
			item.setObject( E4EntryPoint.create( item.getContributionURI(), appContext.getActiveLeaf() ) );
		}
		return item.getObject();
	}

	private static int weight( String containerData ) {
		try {
			return Integer.parseInt( containerData.trim() );
		} catch ( RuntimeException e ) {
			return 100;
		}
	}

	private static GridLayout grid( int columns ) {
		GridLayout layout = new GridLayout( columns, false );
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		return layout;
	}
}
