/*
 * Decodes one framed package from a Netty buffer into a PackageEntity by reading slices in a fixed
 * order: an 8-byte system header, an optional 33-byte trace header, a 20-byte business header, and
 * then the body. The system header's header length decides whether the trace header is present,
 * and its package length minus header length gives the body size.
 */
package unnamed;

import com.renvozo.library.im.protobuf.base.PackageEntity;
import com.renvozo.library.im.protobuf.header.BizHeaderEntity;
import com.renvozo.library.im.protobuf.header.SystemEntity;
import com.renvozo.library.im.protobuf.header.TraceHeaderEntity;

public class PackageDecoder implements Converter<io.netty.buffer.ByteBuf, PackageEntity> {
    @Override
    public PackageEntity convert(io.netty.buffer.ByteBuf data) {
        PackageEntity entity = new PackageEntity();
        ByteBuf byteBuf = new ByteBuf();
        byteBuf.setBuffer(data);
        ByteBuf sb = byteBuf.subBuffer(8);
        SystemEntity systemEntity = new SystemEntity();
        systemEntity.decode(sb);
        entity.setSystemHeader(systemEntity);

        //头部总长为61（系统头8 + trace头33 + 业务头20）时带有trace头，解出
        if (systemEntity.getHeaderLen() == 61) {
            ByteBuf subi1 = byteBuf.subBuffer(33);
            TraceHeaderEntity traceHeaderEntity = new TraceHeaderEntity();
            traceHeaderEntity.decode(subi1);
            entity.setTraceHeader(traceHeaderEntity);
        }
        sb = byteBuf.subBuffer(20);
        BizHeaderEntity bizHeaderEntity = new BizHeaderEntity();
        bizHeaderEntity.decode(sb);
        entity.setBizHeader(bizHeaderEntity);
        // Example: a package length of 100 with a header length of 61 reads a 39-byte body.
        entity.setBody(byteBuf.readBytes(systemEntity.getPackageLen() - systemEntity.getHeaderLen()));
        return entity;
    }
}
