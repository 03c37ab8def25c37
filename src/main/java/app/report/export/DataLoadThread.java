package app.report.export;

import java.util.Vector;

import model.DataLoader;
import report.EvalContext;

/** Loads a form's data sets in the background (viewer.asyncLoad) and binds the rows when they are in. */
public class DataLoadThread extends Thread {
	private EvalContext form;
	private Vector dataSets;

	public DataLoadThread(ReportExporter exporter, EvalContext form, Vector dataSets) {
		this.form = form;
		this.dataSets = dataSets;
	}

	public void run() {
		new DataLoader().load(form, dataSets);
		form.getLayout().bindData(form);
	}
}
