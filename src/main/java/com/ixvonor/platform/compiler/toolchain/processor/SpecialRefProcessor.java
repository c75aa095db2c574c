package com.ixvonor.platform.compiler.toolchain.processor;

import com.ixvonor.platform.compiler.api.descriptor.Position;
import com.ixvonor.platform.compiler.api.file.IxvonorFileObject;
import com.ixvonor.platform.compiler.toolchain.env.Context;

/**
 * 值过程处理器
 * */
public interface SpecialRefProcessor {

    /**
     * @return 处理后的值
     * */
    Object getValue(Context context, IxvonorFileObject fileObject, Position position);

}
