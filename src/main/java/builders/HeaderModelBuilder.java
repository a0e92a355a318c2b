package builders;

import com.airbnb.epoxy.DataBindingEpoxyModel;
import com.airbnb.epoxy.OnModelClickListener;
import com.app.nobrokerhood.DrawerCollapseItemBindingModel;
import com.app.nobrokerhood.models.DrawerModel;

/** Builds the collapsible group row of the side drawer: its entry and what a tap on it does. */
public interface HeaderModelBuilder {

    HeaderModelBuilder setModel(DrawerModel model);

    HeaderModelBuilder setOnHeaderExpanded(
            OnModelClickListener<DrawerCollapseItemBindingModel, DataBindingEpoxyModel.DataBindingHolder> listener);
}
