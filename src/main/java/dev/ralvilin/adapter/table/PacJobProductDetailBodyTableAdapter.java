/*
 * Builds one TextView per cell for a table of job products. getCellView looks up the row's product
 * through getProductDataByIndex and fills one of seven columns: a 1-based row number, then name,
 * brand, models, number, amount and free gift. Empty or null text fields show "-". Each cell that
 * renders without an exception gets 10sp centered text.
 */
package dev.ralvilin.adapter.table;

import android.app.Activity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.codecrafters.tableview.TableDataAdapter;

import dev.ralvilin.api.model.PacJobProduct;

import java.util.ArrayList;
import java.util.List;

public class PacJobProductDetailBodyTableAdapter extends TableDataAdapter
{
    private Activity activity;
    /**
     * Starts as an empty list and is replaced only by a non-null constructor argument, so it is
     * never null after construction.
     */
    private List<PacJobProduct> pacJobProductList = new ArrayList<PacJobProduct>();

    public PacJobProductDetailBodyTableAdapter(Activity activity, List<PacJobProduct> pacJobProductList)
    {
        super(activity, pacJobProductList);
        this.activity = activity;
        if(pacJobProductList != null)
            this.pacJobProductList = pacJobProductList;
    }

    /**
     * Column indexes outside 0 to 6 match no case, so the cell has no text but is still sized and
     * centered.
     */
    @Override
    public View getCellView(int rowIndex, int columnIndex, ViewGroup parentView)
    {
        TextView view = new TextView(activity);
        try
        {
            // An index past the end of the list throws here. The catch below then returns a view
            // with no text and without the 10sp size or centering.
            PacJobProduct productDetail = getProductDataByIndex(rowIndex);
            switch(columnIndex)
            {
                case 0:
                    // Row numbers are 1-based, so rowIndex 0 shows "1". This column does not
                    // depend on the product being present.
                    view.setText(Integer.toString(rowIndex + 1));
                    break;
                case 1:
                    if(productDetail != null)
                    {
                        // TextUtils.isEmpty is true for both null and "", so either one shows "-".
                        // Columns 2 to 6 follow the same rule.
                        view.setText(!TextUtils.isEmpty(productDetail.getProductName()) ? productDetail.getProductName() : "-");
                    }
                    break;
                case 2:
                    if(productDetail != null)
                    {
                        view.setText(!TextUtils.isEmpty(productDetail.getProductBrand()) ? productDetail.getProductBrand() : "-");
                    }
                    break;
                case 3:
                    if(productDetail != null)
                    {
                        view.setText(!TextUtils.isEmpty(productDetail.getProductModels()) ? productDetail.getProductModels() : "-");
                    }
                    break;
                case 4:
                    if(productDetail != null)
                    {
                        view.setText(!TextUtils.isEmpty(productDetail.getProductNumber()) ? productDetail.getProductNumber() : "-");
                    }
                    break;
                case 5:
                    if(productDetail != null)
                    {
                        view.setText(!TextUtils.isEmpty(productDetail.getProductAmount()) ? productDetail.getProductAmount() : "-");
                    }
                    break;
                case 6:
                    if(productDetail != null)
                    {
                        view.setText(!TextUtils.isEmpty(productDetail.getProductFreeGift()) ? productDetail.getProductFreeGift() : "-");
                    }
                    break;
            }

            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            view.setGravity(Gravity.CENTER);

        }catch(Exception ex)
        {
            ex.printStackTrace();
        }

        return view;
    }

    private PacJobProduct getProductDataByIndex(int index)
    {
        return (pacJobProductList != null) ? pacJobProductList.get(index) : null;
    }
}
