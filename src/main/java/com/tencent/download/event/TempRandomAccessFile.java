/*
 * A RandomAccessFile whose finalizer calls the superclass finalize and swallows any Throwable, so
 * no error leaves finalization.
 */
package com.tencent.download.event;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.RandomAccessFile;

final class TempRandomAccessFile extends RandomAccessFile
{
    public TempRandomAccessFile(File file, String mode) throws FileNotFoundException
    {
        super(file, mode);
    }
    
    @Override
    protected final void finalize()
    {
        try {
            super.finalize();
        } catch (Throwable localThrowable) {
        }
    }
}
