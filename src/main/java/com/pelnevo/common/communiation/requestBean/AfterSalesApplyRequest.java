/*
 * Builds the Gson-serialized body of an after-sales application: order id and code, reason,
 * instruction, a book-content string and a list of images. Images are added by file path, and
 * ImageUtil turns each one into a compressed Base64 string. setBookContent encodes the selected
 * books and their return counts into one string.
 */
package com.pelnevo.common.communiation.requestBean;

import com.google.gson.annotations.SerializedName;
import com.pelnevo.common.module.order.bean.OrderBookDetailBean;
import com.pelnevo.common.utils.ImageUtil;
import com.pelnevo.common.utils.Utility;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("serial")
public class AfterSalesApplyRequest
{
    @SerializedName("orderId")
    private int                 orderId;
    @SerializedName("orderCode")
    private String              orderCode;
    @SerializedName("reason")
    private String              reason;

    @SerializedName("instruction")
    private String              instruction;
    @SerializedName("bookContent")
    private String              bookContent;
    /**
     * Serialized under "image"; starts empty, so a request with no images sends an empty array.
     */
    @SerializedName("image")
    private ArrayList<String>   imageList = new ArrayList<String>();

    /**
     * Blank paths, empty encodings and IOExceptions are skipped without notice, so the list can be
     * shorter than the paths given.
     */
    public void addImageByPath(String filePath)
    {
        if ( !Utility.isEmpty( filePath ) )
        {
            try
            {
                String compressImageBase64 = ImageUtil.compressImageBase64( filePath );
                if ( !Utility.isEmpty( compressImageBase64 ) )
                {
                    imageList.add( compressImageBase64 );
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }            
        }
    }

    /**
     * pathList must not be null; paths are added in order through addImageByPath.
     */
    public void addImageListByPath(List<String> pathList)
    {
        for ( String filePath : pathList )
        {
            addImageByPath(filePath);
        }
    }

    public int getOrderId()
    {
        return orderId;
    }

    public String getOrderCode()
    {
        return orderCode;
    }

    public String getReason()
    {
        return reason;
    }

    public String getInstruction()
    {
        return instruction;
    }

    public String getBookContent()
    {
        return bookContent;
    }

    public ArrayList<String> getImageList()
    {
        return imageList;
    }

    public void setOrderId(int orderId)
    {
        this.orderId = orderId;
    }

    public void setOrderCode(String orderCode)
    {
        this.orderCode = orderCode;
    }

    public void setReason(String reason)
    {
        this.reason = reason;
    }

    public void setInstruction(String instruction)
    {
        this.instruction = instruction;
    }

    /**
     * Only selected books with a return number above zero are kept, each as "bookId,count;". For
     * example, book 12 selected with 2, book 15 unselected and book 20 selected with 1 give
     * "12,2;20,1;". With no match the result is an empty string.
     */
    public void setBookContent(List<OrderBookDetailBean> orderBookList)
    {
        StringBuilder sb = new StringBuilder();
        for ( int i=0; i<orderBookList.size(); i++ )
        {
            OrderBookDetailBean book = orderBookList.get( i );
            if ( book.isSelected()
                    && book.getReturnNumber()>0 )
            {
                String content = book.getBookId() + "," + book.getReturnNumber() + ";";
                sb.append( content );
            }
        }

        this.bookContent = sb.toString();
    }

    /**
     * Replaces the list object itself, so images added earlier are dropped.
     */
    public void setImageList(ArrayList<String> imageList)
    {
        this.imageList = imageList;
    }

}
