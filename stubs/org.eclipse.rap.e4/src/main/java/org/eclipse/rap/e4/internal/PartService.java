/*
 * Stand-in for RAP e4 (org.eclipse.rap.e4), which no served registry has:
 * the EPartService of one window. It changes the model only (selectedElement, visible,
 * toBeRendered); WindowRenderer follows the changes. Shared parts are not supported.
 */
package org.eclipse.rap.e4.internal;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.ui.di.Focus;
import org.eclipse.e4.ui.di.Persist;
import org.eclipse.e4.ui.model.application.descriptor.basic.MPartDescriptor;
import org.eclipse.e4.ui.model.application.ui.MElementContainer;
import org.eclipse.e4.ui.model.application.ui.MUIElement;
import org.eclipse.e4.ui.model.application.ui.advanced.MPerspective;
import org.eclipse.e4.ui.model.application.ui.advanced.MPlaceholder;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.basic.MWindow;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.e4.ui.workbench.modeling.IPartListener;

class PartService implements EPartService {

	private final MWindow window;
	private final EModelService modelService;
	private final List<IPartListener> listeners = new ArrayList<>();
	private MPart activePart;

	PartService( MWindow window, EModelService modelService ) {
		this.window = window;
		this.modelService = modelService;
	}

	@Override
	public void addPartListener( IPartListener listener ) {
		listeners.add( listener );
	}

	@Override
	public void removePartListener( IPartListener listener ) {
		listeners.remove( listener );
	}

	@Override
	public void activate( MPart part ) {
		activate( part, true );
	}

	@Override
	public void activate( MPart part, boolean requiresFocus ) {
		bringToTop( part );
		activePart = part;
		if ( part.getContext() != null ) {
			part.getContext().activate();
			if ( requiresFocus && part.getObject() != null ) {
				ContextInjectionFactory.invoke( part.getObject(), Focus.class, part.getContext(), null );
			}
		}
		// Only partActivated is fired: the previously active part gets no partDeactivated here,
		// unlike Eclipse's part service.
		listeners.forEach( listener -> listener.partActivated( part ) );
	}

	@Override
	public void requestActivation() {
		MPart part = activePart != null ? activePart : getParts().stream().filter( this::isPartVisible ).findFirst().orElse( null );
		if ( part != null ) {
			activate( part );
		}
	}

	@SuppressWarnings( { "unchecked", "rawtypes" } )
	@Override
	public void bringToTop( MPart part ) {
		MPerspective perspective = modelService.getPerspectiveFor( part );
		if ( perspective != null && perspective != modelService.getActivePerspective( window ) ) {
			switchPerspective( perspective );
		}
		MElementContainer parent = part.getParent();
		if ( parent != null ) {
			parent.setSelectedElement( part );
		}
		listeners.forEach( listener -> listener.partBroughtToTop( part ) );
	}

	@Override
	public MPart findPart( String id ) {
		return getParts().stream().filter( part -> id.equals( part.getElementId() ) ).findFirst().orElse( null );
	}

	@Override
	public Collection<MPart> getParts() {
		return modelService.findElements( window, null, MPart.class, null, EModelService.ANYWHERE );
	}

	@Override
	public MPart getActivePart() {
		return activePart;
	}

	@Override
	public boolean isPartVisible( MPart part ) {
		MPerspective perspective = modelService.getPerspectiveFor( part );
		return part.isVisible() && part.isToBeRendered() && part.getWidget() != null
				&& ( part.getParent() == null || part.getParent().getSelectedElement() == part )
				&& ( perspective == null || perspective == modelService.getActivePerspective( window ) );
	}

	@Override
	public MPart createPart( String id ) {
		MPartDescriptor descriptor = modelService.getPartDescriptor( id );
		return descriptor == null ? null : modelService.createPart( descriptor );
	}

	@Override
	public MPlaceholder createSharedPart( String id ) {
		throw new UnsupportedOperationException( "shared parts: not in the RAP e4 stand-in" );
	}

	@Override
	public MPlaceholder createSharedPart( String id, boolean force ) {
		throw new UnsupportedOperationException( "shared parts: not in the RAP e4 stand-in" );
	}

	@Override
	public MPart showPart( String id, PartState partState ) {
		MPart part = findPart( id );
		return part == null ? null : showPart( part, partState );
	}

	@Override
	public MPart showPart( MPart part, PartState partState ) {
		part.setToBeRendered( true );
		part.setVisible( true );
		// PartState.CREATE only sets the two flags above, which makes the part visible too;
		// Eclipse's part service creates the part without showing it.
		if ( partState == PartState.ACTIVATE ) {
			activate( part );
		} else if ( partState == PartState.VISIBLE ) {
			bringToTop( part );
		}
		return part;
	}

	@Override
	public void hidePart( MPart part ) {
		hidePart( part, false );
	}

	@Override
	public void hidePart( MPart part, boolean force ) {
		// The force flag is ignored and hiding only clears toBeRendered; in Eclipse's part service
		// force removes the part from the model.
		part.setToBeRendered( false );
		if ( activePart == part ) {
			activePart = null;
		}
		listeners.forEach( listener -> listener.partHidden( part ) );
	}

	@Override
	public Collection<MPart> getDirtyParts() {
		return getParts().stream().filter( MPart::isDirty ).collect( Collectors.toList() );
	}

	@Override
	public boolean savePart( MPart part, boolean confirm ) {
		// The confirm flag is ignored and no save prompt is shown; Eclipse's part service asks the
		// user first when confirm is true.
		if ( part.isDirty() && part.getObject() != null ) {
			ContextInjectionFactory.invoke( part.getObject(), Persist.class, part.getContext(), null );
		}
		return !part.isDirty();
	}

	@Override
	public boolean saveAll( boolean confirm ) {
		boolean saved = true;
		for ( MPart part : getDirtyParts() ) {
			saved &= savePart( part, confirm );
		}
		return saved;
	}

	@Override
	public void switchPerspective( MPerspective perspective ) {
		if ( perspective.getParent() != null ) {
			perspective.getParent().setSelectedElement( perspective );
		}
	}

	@Override
	public Optional<MPerspective> switchPerspective( String perspectiveId ) {
		Optional<MPerspective> perspective = modelService.findElements( window, perspectiveId, MPerspective.class ).stream().findFirst();
		perspective.ifPresent( this::switchPerspective );
		return perspective;
	}

	@Override
	public boolean isPartOrPlaceholderInPerspective( String elementId, MPerspective perspective ) {
		return !modelService.findElements( perspective, elementId, MUIElement.class ).isEmpty();
	}
}
