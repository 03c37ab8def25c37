package model;

import java.util.Vector;

import report.EvalContext;

/** Runs the data-set queries of a report form over JDBC. */
public class DataLoader {

	/**
	 * Loads each entry of list: a DataSet, or the String key of one of the form's custom data sets.
	 * The viewer's dataSourceUrl, when set, replaces each data set's own URL.
	 */
	public final void load(EvalContext form, Vector list) {
		String dataSourceUrl = form.report != null ? form.report.dataSourceUrl : null;
		for (int i = 0; i < list.size(); i++) {
			Object entry = list.elementAt(i);
			DataSet ds = (DataSet)(entry instanceof String ? form.getCustomDataSets().get(entry) : entry);
			try {
				ds.load(form.getParams(), dataSourceUrl);
			} catch (java.sql.SQLException e) {
				throw new IllegalStateException("Data set [" + ds.name + "] : " + e.getMessage(), e);
			}
		}
	}
}
