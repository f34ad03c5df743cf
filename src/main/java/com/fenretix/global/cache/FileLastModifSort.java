/*
 * Orders files by last-modified time, oldest first, so AppIconCache's cleanup can delete from the
 * start of the sorted array.
 */
package com.fenretix.global.cache;

import java.io.File;
import java.util.Comparator;

class  FileLastModifSort implements Comparator<File>
{
    public int compare(File file1, File file2)
    {
    	if(file1.lastModified()>file2.lastModified())
        {
            return 1 ;
        }
        else if(file1.lastModified()==file2.lastModified())
        {
            return 0 ;
        }
        else
        {
            return -1;
        }
                
    }
}
